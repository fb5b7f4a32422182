/*
 * Drawing and measuring both go through plain, so widths match what is drawn once marker
 * characters are removed.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One of the phone fonts that TextUtil hands out by id. Text is drawn from its top-left corner, or
 * with the project's anchors: 0 left, 1 right, 2 centred. Characters from 30000 up are line
 * markers and icons that the screens draw themselves, so they are neither drawn nor measured.
 */
public final class Font
{
  final javax.microedition.lcdui.Font face;

  Font(javax.microedition.lcdui.Font face)
  {
    this.face = face;
  }

  public void drawString(String text, int x, int y, Graphics g)
  {
    drawString(text, x, y, 0, g);
  }

  public void drawString(String text, int x, int y, int anchor, Graphics g)
  {
    g.setFont(face);
    // The anchor always includes TOP; any value other than 1 or 2 falls back to LEFT.
    g.drawString(plain(text), x, y, Graphics.TOP | (anchor == 2 ? Graphics.HCENTER : anchor == 1 ? Graphics.RIGHT : Graphics.LEFT));
  }

  int stringWidth(String text)
  {
    return face.stringWidth(plain(text));
  }

  static String plain(String text)
  {
    StringBuffer out = null;
    // Walking backwards keeps deletions from shifting characters not yet checked. A copy is made
    // only at the first marker, so text without markers is returned as is.
    for (int i = text.length(); --i >= 0;)
    {
      if (text.charAt(i) >= '\u7530')
      {
        if (out == null)
          out = new StringBuffer(text);
        out.deleteCharAt(i);
      }
    }
    return out == null ? text : out.toString();
  }
}
