/**
 * The name a direct chat shows for the user's own lines.
 */
public final class Captions
{
  /**
   * Static and not final, so other code may reassign it.
   */
  public static String chatTitle = "T\u00f4i";
}
