/**
 * Message text as it arrives is already Unicode (the wire's readUTF); what the chat view cannot
 * draw on a line, line breaks and other control characters, becomes a space.
 */
public final class TextCodec
{
  /**
   * Only characters below the space, U+0000 to U+001F, are replaced, one for one, so the length
   * never changes; "a\nb" becomes "a b".
   */
  public static String decode(String text)
  {
    StringBuffer out = new StringBuffer(text);
    for (int i = 0; i < out.length(); i++)
    {
      if (out.charAt(i) < ' ')
        out.setCharAt(i, ' ');
    }
    return out.toString();
  }
}
