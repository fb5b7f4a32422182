/**
 * "Send copy": sends the text that Copy took from a chat to the contact last picked.
 */
final class SendCopyAction implements Action
{
  private final ChatListScreen screen;

  SendCopyAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    Record item = ChatListScreen.getSelectedItem(this.screen);
    // With nothing copied the user gets a notice and nothing is sent.
    if (Resources.draft.equals(Util.emptyText))
    {
      MainCanvas.instance.showMessage("Ch\u01b0a c\u00f3 b\u1ea3n sao: d\u00f9ng Copy trong m\u1ed9t cu\u1ed9c chat.");
      return;
    }
    // The contact's id addresses the message; the notice then repeats the text after the contact's
    // subtitle.
    NetHelper.sendName(item.id, Resources.draft);
    MainCanvas.instance.showMessage("\u0110\u00e3 g\u1eedi t\u1edbi " + item.subtitle + ": " + Resources.draft);
  }
}
