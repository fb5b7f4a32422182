/**
 * Menu action that asks NetHelper to remove the contact named by the chat title.
 */
final class RemoveFriendAction
  implements Action
{
  private final String name;

  RemoveFriendAction(ChatScreen screen, String name)
  {
    this.name = name;
  }

  public final void perform()
  {
    NetHelper.removeContact(this.name);
  }
}
