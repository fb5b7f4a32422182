/*
 * Shared static state: the app and settings, the pasted draft, bar sizes from TextUtil.lineHeight,
 * and the image sheets the screens cut icons from. Each image is built at class load by filling an
 * int array with one ARGB colour and calling Image.createRGBImage with alpha on, so colour 0 makes
 * every pixel transparent.
 */
import javax.microedition.lcdui.Image;

/**
 * The app object, the text and the sizes that every screen shares, and the art. The art that the
 * screens draw from is not shipped: each sheet is a blank placeholder of the size that the drawing
 * code cuts from it, transparent but for the message box's plain dark background.
 */
public final class Resources
{
  public static App app;
  public static Settings settings;
  /** The text that Copy took from a chat and Paste puts in a field. */
  public static String draft = Util.emptyText;
  /** A server notice that each chat shows when it opens. */
  public static String pendingText;

  /** The height of the softkey bar at the bottom. */
  public static int fontHeight = TextUtil.lineHeight + 4;
  /**
   * barHeight and bottomInset copy fontHeight at class load; a later change to fontHeight leaves
   * them as they were.
   */
  public static int barHeight = fontHeight;
  public static int bottomInset = fontHeight;

  /** The emoticons, 18 by 18 each, side by side. */
  public static Image iconStrip = blank(18 * TextUtil.iconCodes.length, 18);
  /** Contact icons by status: offline, online. */
  public static Image[] icons = blanks(2, 12, 12);
  /** Group header icons by group value: expanded, collapsed. */
  public static Image[] images = blanks(2, 9, 9);
  public static Image[] typeImages = blanks(2, 9, 9);
  /** List row icons by kind. */
  public static Image[] iconImages = blanks(10, 12, 12);
  public static Image[] checkIcons = blanks(2, 12, 12);
  /** A check box: unchecked at y 0, checked at y 13. */
  public static Image checkSheet = blank(13, 26);
  public static Image tileImage = blank(24, 24);
  /** The room grid's star pieces. */
  public static Image spriteSheet = blank(40, 40);
  public static Image overlayImage = blank(24, 24);
  /** A message box's title bar: two 55 px caps and a 32 px middle. */
  public static Image titleBar = blank(142, 20);
  /**
   * The top byte FF makes this one sheet opaque.
   */
  public static Image background = blank(50, 50, 0xFF01050A);
  public static Image shadowImage = blank(4, 4);
  public static ImageDrawer icon = new ImageDrawer(blank(24, 24));
  public static ImageDrawer imageDrawer = new ImageDrawer(blank(24, 24));

  static Image blank(int width, int height)
  {
    return blank(width, height, 0);
  }

  private static Image blank(int width, int height, int argb)
  {
    // width times height pixels, 2500 for a 50 by 50 sheet, each set to argb.
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++)
      pixels[i] = argb;
    return Image.createRGBImage(pixels, width, height, true);
  }

  private static Image[] blanks(int count, int width, int height)
  {
    Image[] sheet = new Image[count];
    for (int i = 0; i < count; i++)
      sheet[i] = blank(width, height);
    return sheet;
  }
}
