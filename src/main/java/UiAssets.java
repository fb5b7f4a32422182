/*
 * Provides helpers for one small plain system font and a lazily loaded logo image. The font is
 * created once in the static initializer, so measuring and drawing share the same metrics.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiAssets {
    private static Image logo;
    public static int lastWidth;
    private static Font font;
    public static int halfWidth;
    public static int halfHeight;
    public static int spacing = 32;

    public static int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public static int fontHeight() {
        return font.getHeight();
    }

    /**
     * Drops the logo reference so the next getLogo call loads it again.
     */
    public static void releaseLogo() {
        logo = null;
        System.gc();
    }

    public static Image getLogo() {
        if (logo == null) {
            // The image loads on first use. On IOException the logo stays null and the next call
            // retries. halfWidth and halfHeight are set only on a successful load.
            try {
                logo = Image.createImage("/Logo.png");
                halfWidth = MenuScreen.screenWidth >> 1;
                halfHeight = MenuScreen.screenHeight >> 1;
            }
            catch (IOException ignored) {
            }
        }

        return logo;
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        int alignFlags = 0;
        // Anchors 0, 1 and 2 align the text's top to the left, centre and right. Any other value
        // leaves the flags at 0, which MIDP treats as TOP | LEFT.
        if (anchor == 0) {
            alignFlags = Graphics.TOP | Graphics.LEFT;
        }
        else if (anchor == 1) {
            alignFlags = Graphics.TOP | Graphics.HCENTER;
        }
        else if (anchor == 2) {
            alignFlags = Graphics.TOP | Graphics.RIGHT;
        }

        g.drawString(text, x, y, alignFlags);
    }

    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
