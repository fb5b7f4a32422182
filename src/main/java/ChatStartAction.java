/**
 * Menu action for Start. A group sends its name with level 2 and a contact sends its user id with
 * level 1. It then adds a local note to the view, refreshes the canvas and scrolls to the end.
 */
final class ChatStartAction
  implements Action
{
  private ChatScreen screen;
  private final boolean isGroup;

  ChatStartAction(ChatScreen screen, boolean isGroup)
  {
    this.screen = screen;
    this.isGroup = isGroup;
  }

  public final void perform()
  {
    if (this.isGroup)
      NetHelper.sendMember(0L, ChatScreen.getGroupName(this.screen), 2);
    else
      NetHelper.sendMember(this.screen.userId, null, 1);
    this.screen.view.addMessage(this.isGroup ? Labels.groupTitle : Captions.chatTitle, this.isGroup ? Messages.labels[0] : Messages.getStartLabel(), 0);
    MainCanvas.instance.refresh();
    this.screen.view.scrollToEnd();
  }
}
