/**
 * The requests the client makes. Each is a Message whose command number is the one the server
 * answers or echoes it with.
 */
public final class NetHelper
{
  /** A direct message to a contact. */
  public static void sendName(long id, String text)
  {
    // The server reads the id as a long, then the text; 64 is only the body's starting room.
    MessageQueue.enqueue(new Message(5000022, 64).put(id).put(text));
  }

  /** A message to a group, addressed by the group command and the group's name. */
  public static void sendGroupLevel(String command, String group, String text, int level)
  {
    // Field order: command, group name, text, then level as an int.
    MessageQueue.enqueue(new Message(3411, 64).put(command).put(group).put(text).put(level));
  }

  /** Invites a contact (by id) or a group (by name) to play; mode 1 a contact, 2 a group. */
  public static void sendMember(long id, String name, int mode)
  {
    // A null name is sent as Util.emptyText, since writeUTF cannot write null.
    MessageQueue.enqueue(new Message(5000015, 32).put(id).put(name == null ? Util.emptyText : name).put(mode));
  }

  public static void addContact(String name)
  {
    // The loading sign stays until something calls setWaiting(false).
    MainCanvas.instance.setWaiting(true);
    MessageQueue.enqueue(new Message(11712002, 32).put(name));
  }

  public static void removeContact(String name)
  {
    MainCanvas.instance.setWaiting(true);
    // Same framing as addContact, under its own command number.
    MessageQueue.enqueue(new Message(11712001, 32).put(name));
  }
}
