/**
 * Puts the shared Resources.draft into the form as a draft, doing nothing while the draft is
 * empty.
 */
final class LoadDraftAction
  implements Action
{
  private ChatScreen screen;

  LoadDraftAction(ChatScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    if (!Resources.draft.equals(Util.emptyText))
      this.screen.form.setDraft(Resources.draft);
  }
}
