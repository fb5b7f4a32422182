/*
 * Wraps one received frame's body in a DataInputStream that PacketReader reads through the in
 * field; every reader turns an early end into shortFrame's RuntimeException naming the command.
 * getStream returns the packet itself, so all reads share one position.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An incoming frame: its command number and its body, read field by field in wire order with
 * PacketReader (and readByte here). Reading past the end of the body throws a RuntimeException.
 */
public final class Packet
{
  private final int command;
  final DataInputStream in;

  public Packet(int command, byte[] body)
  {
    this.command = command;
    in = new DataInputStream(new ByteArrayInputStream(body));
  }

  public int getCommand()
  {
    return command;
  }

  /**
   * The body, for the fields that the handlers read one byte at a time.
   */
  public Packet getStream()
  {
    return this;
  }

  public byte readByte()
  {
    try
    {
      return in.readByte();
    }
    catch (IOException e)
    {
      throw PacketReader.shortFrame(this);
    }
  }
}
