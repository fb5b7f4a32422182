/**
 * The names of the servers that command 113 lists.
 */
public final class ServerList
{
  /**
   * Starts empty, not null, so its length can be read before command 113 arrives.
   */
  public static String[] names = new String[0];
}
