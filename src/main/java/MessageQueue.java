/**
 * Hands a finished request to the connection.
 */
public final class MessageQueue
{
  public static void enqueue(Message message)
  {
    // The frame is taken now, so fields put later are not sent.
    Connection.send(message.toFrame());
  }
}
