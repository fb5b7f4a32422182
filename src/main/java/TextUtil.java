/*
 * Measures, wraps and splits text for the screens, and turns emoticon codes into the single
 * characters that stand for icons. Every font id resolves to the one small plain system face, so
 * widths from stringWidth and wrap match whatever font draws the line. wrap builds on split,
 * breaking at each single space. replaceIcons scans left to right and leaves its count in the
 * shared static iconCount, so a caller must read that count before the next call to replaceIcons
 * or encodeIcons.
 */
import java.util.Vector;

/**
 * Fonts, text measures and the emoticon codes. A font is named by an Integer that is also its
 * text colour (a label takes its colour from its font). The screens measure every text with
 * stringWidth whatever font draws it, so every id gives the one plain small font. Icon n of the
 * emoticon strip stands in text as the character 30000 + n.
 */
public final class TextUtil
{
  /**
   * Font is the program's wrapper: face holds the platform font that lineHeight comes from, and
   * stringWidth measures through it.
   */
  private static final Font plain = new Font(javax.microedition.lcdui.Font.getFont(
      javax.microedition.lcdui.Font.FACE_SYSTEM,
      javax.microedition.lcdui.Font.STYLE_PLAIN,
      javax.microedition.lcdui.Font.SIZE_SMALL));

  public static final Integer defaultFont = new Integer(0xFFFFFF);
  public static final Integer font = defaultFont;
  public static final Integer bodyFont = defaultFont;
  public static final Integer bodyStyle = defaultFont;
  public static final Integer fontId = defaultFont;
  public static final Integer titleFont = defaultFont;
  public static final Integer accentFont = new Integer(0x3CC1FF);
  public static final Integer highlightFont = accentFont;
  public static final Integer labelStyle = accentFont;

  public static final int lineHeight = plain.face.getHeight();
  /**
   * Rows are two pixels taller than one line of text.
   */
  public static final int rowSpacing = lineHeight + 2;
  public static final int margin = 4;
  /** Chosen so that ChatScreen's input strip, 6 + padding high, is one line high. */
  public static final int padding = lineHeight - 6;
  public static boolean shadowEnabled;

  /** The text code of each emoticon, by its place in the strip. */
  public static final String[] iconCodes = { ":)", ":(", ":D", ";)", ":P", ":O", "<3", ":'(" };
  /** How many icons the last replaceIcons call put in. */
  public static int iconCount;

  public static Font getFont(Integer id)
  {
    return plain;
  }

  public static int stringWidth(String text)
  {
    return plain.stringWidth(text);
  }

  /**
   * Breaks text at spaces into lines no wider than width; a word wider than width is cut. Always
   * gives at least one line.
   */
  public static String[] wrap(String text, int width)
  {
    Vector lines = new Vector();
    String line = null;
    String[] words = split(text, ' ');
    for (int i = 0; i < words.length; i++)
    {
      String word = words[i];
      // line is null only before the first word, so the first word always starts a line even when
      // it is empty; an empty word later, from two spaces in a row, still joins the line with a
      // space.
      if (line != null && stringWidth(line + " " + word) <= width)
      {
        line = line + " " + word;
        continue;
      }
      if (line != null)
        lines.addElement(line);
      // Cuts the longest prefix that fits, at least one character so the loop always advances;
      // with room for three characters, "abcdefg" gives lines "abc" and "def" and leaves "g" as
      // the current line.
      while (word.length() > 1 && stringWidth(word) > width)
      {
        int cut = 1;
        while (stringWidth(word.substring(0, cut + 1)) <= width)
          cut++;
        lines.addElement(word.substring(0, cut));
        word = word.substring(cut);
      }
      line = word;
    }
    // The last line is always added, so empty text gives one empty line.
    lines.addElement(line);
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  public static String[] split(String text, char separator)
  {
    Vector parts = new Vector();
    int start = 0;
    int end;
    // Every separator ends a part, so leading, trailing or doubled separators give empty parts: "a
    // b" split at spaces gives "a", "" and "b".
    while ((end = text.indexOf(separator, start)) != -1)
    {
      parts.addElement(text.substring(start, end));
      start = end + 1;
    }
    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  /**
   * Puts the icon character in place of each emoticon code and counts them in iconCount. Gives
   * null when the text holds no code.
   */
  public static String replaceIcons(String text, boolean b)
  {
    iconCount = 0;
    StringBuffer out = new StringBuffer();
    int i = 0;
    next:
    while (i < text.length())
    {
      // At each position the codes are tried in strip order; a match appends character 30000 + k
      // and jumps past the code, so "a:)b" becomes a, character 30000, b with iconCount 1.
      for (int k = 0; k < iconCodes.length; k++)
      {
        if (text.startsWith(iconCodes[k], i))
        {
          out.append((char) (30000 + k));
          iconCount++;
          i += iconCodes[k].length();
          continue next;
        }
      }
      out.append(text.charAt(i++));
    }
    // Null rather than a copy tells the caller nothing matched; encodeIcons turns that back into
    // the input.
    return iconCount == 0 ? null : out.toString();
  }

  /**
   * As replaceIcons, but gives the text unchanged when it holds no code.
   */
  public static String encodeIcons(String text, boolean b)
  {
    String icons = replaceIcons(text, b);
    return icons == null ? text : icons;
  }
}
