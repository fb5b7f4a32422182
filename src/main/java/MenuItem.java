/*
 * Draws a group header row for MenuContainer, with a check icon and a label. Tapping it or
 * pressing key 16 toggles its group through parentMenu.selectItem(index).
 */
import javax.microedition.lcdui.Graphics;

public final class MenuItem extends Widget {
    private String label;
    private int pressTimer;
    public int index;
    public MenuContainer parentMenu;
    public boolean checked;
    private int labelWidth;

    public MenuItem() {
    }

    /**
     * Key 16 sets the timer to 2, so the toggle fires on the second tick (2, then 1, then 0)
     * rather than inside key handling.
     */
    public final void tick() {
        if (pressTimer > 0) {
            pressTimer--;
            if (pressTimer == 0) {
                parentMenu.selectItem(index);
            }
        }
    }

    public MenuItem(String label, int x, int y, int width, int height) {
        this();
        pressTimer = 0;
        this.label = label;
        // The x and y arguments are ignored and both coordinates start at 0; the height is capped
        // at 19.
        this.x = 0;
        this.y = 0;
        this.width = width;
        this.height = height < 19 ? height : 19;
    }

    public final void onPointerPressed(int x, int y) {
        // A tapped header takes the selection first, so the rebuild does not leave it on a
        // widget of a group that collapses.
        Util.selectItem(parentMenu, this);
        parentMenu.selectItem(index);
    }

    public final void paint(Graphics g) {
        // When isVisible() is true, a dark rounded box 10 pixels wider than the label is drawn
        // behind it.
        boolean showSelect = isVisible();
        if (showSelect) {
            labelWidth = TextUtil.stringWidth(label);
            g.setColor(0x01050A);
            g.fillRoundRect(x + 19, y + 1, labelWidth + 10, height, 8, 8);
        }
        
        g.setColor(0x3CC1FF);
        TextUtil.getFont(TextUtil.labelStyle).drawString(label, x + 22, y + (height - TextUtil.lineHeight >> 1), g);
        // Uses icon 0 when the header is checked and icon 1 otherwise.
        g.drawImage(Resources.checkIcons[checked ? 0 : 1], x + 10, y + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
    }

    public final boolean keyAccepted(int key) {
     	return true;
    }

    public final boolean handleKey(int key) {
        if (key == 16) {
            pressTimer = 2;
            return false;
        }
        return true;
    }
}
