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

  public final void run()
  {
    String cmdString = this.screen.isGroup ? Labels.groupCommand : Captions.ownerName;
    // Groups are addressed by title with id 0 and mode 2. Direct chats use the userId with no name
    // and mode 1.
    if (this.isGroup)
      NetHelper.sendMember(0L, ChatScreen.getTitle(this.screen), 2);
    else
      NetHelper.sendMember(this.screen.userId, null, 1);
    // Echoes a local notice, then scrolls so it is visible.
    this.screen.view.addMessage(this.isGroup ? Labels.groupTitle : Captions.chatTitle, this.isGroup ? Messages.labels[0] : Messages.getStartLabel(), 0);
    Resources.navigator().refresh();
    this.screen.view.scrollToEnd();
  }
}
