/*
 * Static readers that each advance the packet's shared stream, so they must be called in the order
 * the sender wrote the fields. Any IOException, usually an early end, becomes the unchecked
 * exception from shortFrame, so a handler need not catch it.
 */
import java.io.IOException;

/**
 * Reads a Packet's fields as DataInputStream writes them: a string is readUTF, bytes are an int
 * length and the bytes.
 */
public final class PacketReader
{
  static RuntimeException shortFrame(Packet packet)
  {
    return new RuntimeException("frame " + packet.getCommand() + " ends early");
  }

  public static String readString(Packet packet)
  {
    try
    {
      return packet.in.readUTF();
    }
    catch (IOException e)
    {
      throw shortFrame(packet);
    }
  }

  public static int readInt(Packet packet)
  {
    try
    {
      return packet.in.readInt();
    }
    catch (IOException e)
    {
      throw shortFrame(packet);
    }
  }

  public static long readLong(Packet packet)
  {
    try
    {
      return packet.in.readLong();
    }
    catch (IOException e)
    {
      throw shortFrame(packet);
    }
  }

  public static boolean readBoolean(Packet packet)
  {
    try
    {
      return packet.in.readBoolean();
    }
    catch (IOException e)
    {
      throw shortFrame(packet);
    }
  }

  public static byte[] readBytes(Packet packet)
  {
    // Length comes first: for a length of 3, readFully needs three more bytes or the frame counts
    // as short.
    byte[] data = new byte[readInt(packet)];
    try
    {
      packet.in.readFully(data);
    }
    catch (IOException e)
    {
      throw shortFrame(packet);
    }
    return data;
  }

  /**
   * Connects again: to the address the server last gave (command 44), else to the MIDlet's
   * Server-Address setting.
   */
  public static void restart(Xuka midlet)
  {
    String address = ServerMessageHandler.serverAddress;
    // getAppProperty reads the named attribute from the MIDlet's descriptor or manifest.
    Connection.open(address != null ? address : midlet.getAppProperty("Server-Address"));
  }
}
