/**
 * Addresses a request to the user with this id.
 */
public final class MessageSender
{
  public static void send(long id, Message message)
  {
    // Appends the id as an eight-byte long after the fields already put.
    message.put(id);
  }
}
