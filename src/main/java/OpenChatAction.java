/**
 * The contact menu's "Chat" and "Open": open the chat with the contact last picked in the list.
 */
final class OpenChatAction implements Action
{
  private final ChatListScreen screen;

  OpenChatAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    // The selection is read when the command runs, so the chat opened is the contact picked at
    // that moment.
    Resources.app.openChat(ChatListScreen.getSelectedItem(this.screen));
  }
}
