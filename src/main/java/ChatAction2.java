/**
 * "Open": opens the chat with the contact last picked in the list.
 */
final class ChatAction2 implements Action
{
  private final ChatListScreen screen;

  ChatAction2(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    Resources.app.openChat(ChatListScreen.getSelectedItem(this.screen));
  }
}
