/*
 * Draws one line of text that runs an Action when activated; while isVisible() holds, text
 * reaching past the screen's right edge scrolls back and forth. Key 16 sets a two-tick delay that
 * tick counts down before the action runs. setListener wires the center command through a listener
 * that reads the action field when it fires.
 */
import javax.microedition.lcdui.Graphics;

public final class MarqueeLabel extends Widget {
    private int textWidth;
    public String text;
    private int color;
    public Integer font;
    public Action action;
    private int holdTicks;
    private boolean scrolling;
    private boolean scrolledRight;
    private int scrollX;
    private int textX;
    private int scrollRoom;
    private int scrollTicks;

    public MarqueeLabel(String text, int x, int y, int height) {
        holdTicks = 0;
        this.text = text;
        this.font = TextUtil.accentFont;
        this.color = this.font;
        this.textWidth = TextUtil.stringWidth(text);
        this.x = x;
        this.y = y;
        this.width = this.textWidth;
        this.height = height;
        this.centerCommand = new WidgetFactory(Strings.selectLabel(), null);
    }

    public MarqueeLabel() {}

    public final boolean handleKey(int key) {
        if (key == 16) {
            // The action runs from tick two ticks later, not here.
            holdTicks = 2;
            return false;
        }
        return true;
    }

    public final void onPointerPressed(int x, int y) {
        if (this.isVisible()) {
            if (action != null) {
                action.perform();
                return;
            }
        } else {
            // A tap on the label while isVisible() is false only selects it in its screen.
            Util.selectItem(screen, this);
        }
    }

    public final void paint(Graphics g) {
        boolean focused = this.isVisible();
        if (focused) {
            g.setClip(x - 2, y - 2, width + 11, height + 5 + 5);
            g.setColor(0x1050A);
            g.fillRoundRect(x - 1, y - 1, width + 7, height + 1, 8, 8);
            // scrollRoom 0 means not yet measured; scrolling starts only when x + width passes the
            // screen edge.
            if (scrollRoom == 0) {
                scrollX = x;
                scrollRoom = MenuScreen.screenWidth - x;
                if (x + width > MenuScreen.screenWidth) {
                    scrolledRight = true;
                    scrolling = true;
                }
            }
            // After a 20-frame pause the text moves one pixel per frame: textWidth 200, x 20 and
            // screen width 176 give room 156 and a limit of -44 + 20 - 10 = -34. At each end
            // scrollTicks drops to 10, so the pause there is shorter.
            if (scrolling && scrollTicks++ > 20) {
                scrollTicks = 21;
                if (scrolledRight) {
                    if (scrollX > -(textWidth - scrollRoom) + x - 10) {
                        --scrollX;
                    } else {
                        scrollTicks = 10;
                        scrolledRight = false;
                    }
                } else if (scrollX < x) {
                    scrollX = scrollX + 1;
                } else {
                    scrollTicks = 10;
                    scrolledRight = true;
                }
            }
        } else {
            // The text returns to x and the pause restarts; scrollRoom is kept, so the measurement
            // is not repeated.
            scrollTicks = 0;
            scrollX = x;
        }
        textX = scrollX + 2;
        g.setColor(color);
        TextUtil.getFont(font).drawString(text, textX, y, g);
        if (focused) {
            g.setColor(0x7BC6F6);
            g.fillRect(textX, y + TextUtil.lineHeight, textWidth + 2, 1);
        }
    }

    public final void setListener(Action action) {
        this.action = action;
        centerCommand.listener = new LabelActionListener(this);
    }

    public final void tick() {
        if (holdTicks > 0) {
            holdTicks--;
            if (holdTicks == 0 && action != null) {
                action.perform();
            }
        }
    }

    public final boolean keyAccepted(int n) {
        return true;
    }
}
