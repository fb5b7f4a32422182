/**
 * Copies the view's selected text into the shared Resources.draft; an empty selection leaves the
 * previous draft in place.
 */
final class SaveDraftAction
  implements Action
{
  private ChatScreen screen;

  SaveDraftAction(ChatScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    String text = this.screen.view.getSelectedText();
    if (!text.equals(Util.emptyText))
      Resources.draft = text;
  }
}
