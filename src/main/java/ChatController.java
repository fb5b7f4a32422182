/**
 * Decodes incoming packets by command number and forwards the decoded fields to one static
 * NetworkListener. The listener must be installed with setHandler before dispatchCommand, pause or
 * resume run, since all three call it directly. getInstance builds one shared controller on first
 * use. pause and resume only delegate session control to the listener. Command 55 and any command
 * not matched by the switch read nothing from the packet and are ignored.
 */
public final class ChatController extends PacketHandler
{
  private static ChatController instance = null;
  /**
   * Static, so it is shared by every ChatController; it stays null until setHandler is called.
   */
  private static NetworkListener handler;

  public ChatController()
  {
  }

  public final void pause()
  {
    handler.pauseSession();
  }

  public final void resume()
  {
    handler.resumeSession();
  }

  protected final void dispatchCommand(Packet packet, int command)
  {
    // Each case reads its fields one after another from the packet, so dropping a read would shift
    // every later field.
    switch (command)
    {
    case 20:
      String sender = PacketReader.readString(packet);
      int flags = PacketReader.readInt(packet);
      String message = PacketReader.readString(packet);
      String misc1 = PacketReader.readString(packet);
      String misc2 = PacketReader.readString(packet);
      String category = PacketReader.readString(packet);
      // Only sender, flags and message are forwarded, each call with type 2; the other three
      // strings are read but not passed on.
      handler.sendSize(sender, flags, 2);
      handler.sendTagged(sender, message, 2);
      break;
    case 56:
      int nickValue = PacketReader.readInt(packet);
      handler.sendIndex(nickValue);
      break;
    case 55:
      break;
    case -5:
      handler.reconnect();
      break;
    case 34:
      String replyKey = PacketReader.readString(packet);
      // The middle string is read and discarded, so sendText receives the first and third.
      PacketReader.readString(packet);
      String replyValue = PacketReader.readString(packet);
      handler.sendText(replyKey, replyValue);
      break;
    case 30:
      String flagType = PacketReader.readString(packet);
      handler.sendToggle(flagType, 0L, true);
      break;
    case 24:
      // Builds a Library from a group count, each group being a header followed by its own item
      // count and items. For example, count 2 with item counts 3 and 0 yields two groups holding
      // three tracks and none.
      Library result = new Library();
      int count = PacketReader.readInt(packet);
      for (int i = 0; i < count; i++)
      {
        String header = PacketReader.readString(packet);
        Group group = new Group(header);
        int itemCount = PacketReader.readInt(packet);
        for (int j = 0; j < itemCount; j++)
        {
          String name = PacketReader.readString(packet);
          int kind = PacketReader.readInt(packet);
          String path = PacketReader.readString(packet);
          String meta1 = PacketReader.readString(packet);
          String meta2 = PacketReader.readString(packet);
          String meta3 = PacketReader.readString(packet);
          // Of the three trailing strings only the second is kept, as the track's second argument;
          // the remaining Track fields are empty, zero or null.
          group.addItem(new Track(name, meta2, kind, path, new int[0], 0, 0, null));
        }
        result.groups.addElement(group);
      }
      handler.sendBatch(result);
      break;
    case 25:
      String first = PacketReader.readString(packet);
      PacketReader.readString(packet);
      String second = PacketReader.readString(packet);
      String third = PacketReader.readString(packet);
      handler.sendTriple(first, second, third);
      break;
    case 22:
      String packetName = PacketReader.readString(packet);
      handler.sendSignal(packetName);
      break;
    case 27:
      // Only the value -1 clears the listener's queue; any other type is ignored.
      int type = PacketReader.readInt(packet);
      if (type == -1)
        handler.clearQueue();
      break;
    case 32:
      String user = PacketReader.readString(packet);
      // Read as one raw byte from the stream rather than through PacketReader, then widened to int
      // for sendNumber.
      byte flag = packet.getStream().readByte();
      handler.sendNumber(user, flag);
      break;
    }
  }

  public static ChatController getInstance()
  {
    // Created on first call and reused afterward.
    if (instance == null)
      instance = new ChatController();
    return instance;
  }

  public static void setHandler(NetworkListener listener)
  {
    handler = listener;
  }

  public final void dispose()
  {
  }
}
