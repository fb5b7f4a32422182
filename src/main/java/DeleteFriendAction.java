/**
 * "Delete": asks the server to remove the contact last picked from the friends.
 */
final class DeleteFriendAction implements Action
{
  private final ChatListScreen screen;

  DeleteFriendAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    // Sends the selected item's subtitle, the same field openChat uses as the contact name.
    NetHelper.removeContact(ChatListScreen.getSelectedItem(this.screen).subtitle);
  }
}
