/**
 * Menu action behind a chat's Add entry. For a group it adds the group id to the group list. For a
 * contact it sends a contact request and shows an alert, unless the screen's user id is already a
 * friend, request or incoming entry, in which case it only shows a message.
 */
final class AddFriendAction
  implements Action
{
  private ChatScreen screen;
  private final boolean isGroup;
  private final String id;
  private final String name;

  AddFriendAction(ChatScreen screen, boolean isGroup, String id, String name)
  {
    this.screen = screen;
    this.isGroup = isGroup;
    this.id = id;
    this.name = name;
  }

  public final void perform()
  {
    if (this.isGroup)
    {
      Resources.app.groupList.addGroup(this.id);
      return;
    }
    else if ((Resources.app.contactList.hasRequest(this.screen.userId)) || (Resources.app.contactList.hasFriend(this.screen.userId)) || (Resources.app.contactList.hasIncoming(this.screen.userId)))
    {
      MainCanvas.instance.showMessage("ID đã tồn tại trong các danh sách: bạn bè, từ chối hoặc chờ kết bạn.");
    }
    else
    {
      NetHelper.addContact(this.name);
      MainCanvas.instance.alert(Messages.getAddPrefix() + this.name, null, 1);
    }
    // ChatScreen puts the Add entry at index 2, so a handled contact case takes it out of the
    // menu; the group branch returns first and keeps it.
    ChatScreen.getMenuItems(this.screen).removeElementAt(2);
  }
}
