/**
 * Tidies what the user typed before it is sent: the spaces around it go, so a field of spaces
 * sends nothing.
 */
public final class Formatter
{
  public static String format(String text)
  {
    // trim also drops tabs and line breaks at either end.
    return text.trim();
  }
}
