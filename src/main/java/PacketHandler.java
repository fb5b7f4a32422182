/**
 * Takes the frames that Connection reads. A negative command is a connection event: -3 opened,
 * -1 could not open, -2 closed by the server, -5 lost.
 */
public abstract class PacketHandler
{
  /**
   * Subclasses get every frame here with its command, the negative connection events included.
   */
  protected abstract void dispatchCommand(Packet packet, int command);

  public abstract void pause();

  public abstract void resume();

  public abstract void dispose();
}
