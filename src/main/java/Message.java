/*
 * Builds one outgoing request: each put appends a big-endian int, long or UTF field to an
 * in-memory body, and toFrame puts the command and the body length in front of it. Fields must go
 * in the order the server reads them.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An outgoing request: a command number and the fields put after it, framed for the wire as the
 * command, the body's length and the body.
 */
public final class Message
{
  private final int command;
  private final ByteArrayOutputStream body;
  private final DataOutputStream out;

  /**
   * size is the room the body starts with.
   */
  public Message(int command, int size)
  {
    this.command = command;
    body = new ByteArrayOutputStream(size);
    out = new DataOutputStream(body);
  }

  public Message put(int value)
  {
    try
    {
      out.writeInt(value);
    }
    catch (IOException e)
    {
    }
    return this;
  }

  public Message put(long value)
  {
    try
    {
      out.writeLong(value);
    }
    catch (IOException e)
    {
    }
    return this;
  }

  public Message put(String value)
  {
    try
    {
      // A string over 65535 encoded bytes makes writeUTF throw before writing, so that field is
      // left out.
      out.writeUTF(value);
    }
    catch (IOException e)
    {
    }
    return this;
  }

  public byte[] toFrame()
  {
    // The 8 is the two header ints: a 10-byte body gives an 18-byte frame.
    ByteArrayOutputStream frame = new ByteArrayOutputStream(body.size() + 8);
    DataOutputStream data = new DataOutputStream(frame);
    try
    {
      data.writeInt(command);
      data.writeInt(body.size());
      body.writeTo(data);
    }
    catch (IOException e)
    {
    }
    return frame.toByteArray();
  }
}
