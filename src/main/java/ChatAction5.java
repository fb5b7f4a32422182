/**
 * "Delete": asks the server to remove the contact last picked from the friends.
 */
final class ChatAction5 implements Action
{
  private final ChatListScreen screen;

  ChatAction5(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    NetHelper.removeContact(ChatListScreen.getSelectedItem(this.screen).subtitle);
  }
}
