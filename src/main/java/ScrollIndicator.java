/*
 * Draws a static scroll bar near the right edge. setRange sizes the bar from an item count,
 * setActive shows it only while enabled, and draw hides it again after more than 10 drawn frames.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollIndicator {
    private static int scale = 0;
    private static int barHeight = 15;
    private static final int trackLength = MenuScreen.screenHeight - Resources.bottomInset;
    private static int trackEnd;
    public static boolean enabled = false;
    private static int barX = MenuScreen.screenWidth - 4 - 1;
    private static int trackStart = Resources.bottomInset + 2;
    private static boolean active = false;
    private static int frameCount = 0;

    public static void setRange(int itemCount) {
        // scale is the number of hundredths of a pixel per item, and itemCount must be positive. A
        // 300-pixel track with 10 items gives scale 3000 and a 30-pixel bar; a scale of 600 or
        // less gives a 5-pixel bar.
        scale = 100 * trackLength / itemCount;
        barHeight = scale > 600 ? scale / 100 : 5;
        trackEnd = trackStart + trackLength - barHeight;
    }

    public static void setActive(boolean value) {
        // While the indicator is disabled, setActive leaves both the flag and the frame count
        // unchanged.
        if (!enabled) {
            return;
        }

        active = value;
        frameCount = 0;
    }

    public static void draw(Graphics g, int position) {
        if (active && scale > 1 && enabled) {
            int top;
            // Clamps the bar top so the bar never runs past the end of the track.
            if ((top = trackStart + position * scale / 100) > trackEnd) {
                top = trackEnd;
            }

            g.setColor(0x4F9FC4);
            g.fillRect(barX, top + 1, 3, barHeight - 2);
            g.fillRect(barX + 1, top, 1, barHeight);
            ++frameCount;
            if (frameCount > 10) {
                setActive(false);
            }
        }
    }
}
