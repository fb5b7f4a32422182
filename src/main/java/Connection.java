/*
 * Keeps at most one live connection in the static current. open closes the old connection and
 * starts a reader thread on the new one. send writes from any thread while holding that
 * connection's lock, so frames do not interleave. The closed flag marks a deliberate close, so the
 * read failure it causes is not reported as a drop.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the server. A frame is an int command, an int length and that many bytes of body.
 * A reader thread turns each incoming frame into a Packet for ChatController and
 * ServerMessageHandler, on the canvas's lock so that the screens are not changed while they are
 * drawn; opening, failing to open, the server closing and the line dropping reach them as -3, -1,
 * -2 and -5.
 */
public final class Connection implements Runnable
{
  private static Connection current;
  private final String address;
  private StreamConnection socket;
  private DataInputStream in;
  private DataOutputStream out;
  private boolean closed;

  private Connection(String address)
  {
    this.address = address;
  }

  /**
   * Closes the connection there is and connects to "host:port".
   */
  public static synchronized void open(String address)
  {
    close();
    current = new Connection(address);
    new Thread(current).start();
  }

  public static synchronized void close()
  {
    if (current != null)
    {
      current.closed = true;
      current.shut();
      current = null;
    }
  }

  /**
   * Writes a whole frame; nothing is written while there is no connection.
   */
  public static void send(byte[] frame)
  {
    Connection connection = current;
    // Before the reader thread has opened the streams, out is null and the frame is dropped.
    if (connection == null || connection.out == null)
      return;
    synchronized (connection)
    {
      try
      {
        connection.out.write(frame);
        connection.out.flush();
      }
      catch (IOException e)
      {
        // A failed write shuts the streams but, unlike close(), leaves closed false.
        connection.shut();
      }
    }
  }

  /**
   * A frame of this command with no body.
   */
  public static void sendByte(byte command)
  {
    send(new Message(command, 0).toFrame());
  }

  public void run()
  {
    try
    {
      socket = (StreamConnection) Connector.open("socket://" + address);
      in = socket.openDataInputStream();
      out = socket.openDataOutputStream();
    }
    catch (Exception e)
    {
      // A failed connect reports -1 with an empty body and ends the thread.
      dispatch(-1, new byte[0]);
      return;
    }
    dispatch(-3, new byte[0]);
    try
    {
      while (true)
      {
        int command = in.readInt();
        // The length word sizes the body, and readFully waits until all of it has arrived.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        dispatch(command, body);
      }
    }
    catch (EOFException e)
    {
      // A deliberate close also ends the loop with an exception; closed keeps that from being
      // reported.
      if (!closed)
        dispatch(-2, new byte[0]);
    }
    catch (IOException e)
    {
      if (!closed)
        dispatch(-5, new byte[0]);
    }
    shut();
  }

  private void shut()
  {
    try
    {
      // socket is null when the connect never succeeded, so there is nothing to close.
      if (socket != null)
      {
        in.close();
        out.close();
        socket.close();
      }
    }
    catch (Exception e)
    {
    }
  }

  static void dispatch(int command, byte[] body)
  {
    // ChatController sees every frame before ServerMessageHandler does.
    synchronized (MainCanvas.instance)
    {
      handle(ChatController.getInstance(), command, body);
      handle(ServerMessageHandler.getInstance(), command, body);
    }
  }

  private static void handle(PacketHandler handler, int command, byte[] body)
  {
    try
    {
      handler.dispatchCommand(new Packet(command, body), command);
    }
    catch (RuntimeException e)
    {
      // A handler's RuntimeException is printed and swallowed, so the other handler still runs and
      // the read loop continues.
      System.out.println("frame " + command + ": " + e);
    }
  }
}
