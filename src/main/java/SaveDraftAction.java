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
    String val = this.screen.view.getSelectedText();
    // An empty selection leaves the previous draft in place.
    if (!val.equals(Util.emptyText))
      Resources.draft = val;
  }
}
