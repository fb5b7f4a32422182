/*
 * Draws a button from one of three sources, checked in order: a whole Image, a set of packed icon
 * offsets, or a single cached icon id. A press runs the stored Action when the button is enabled
 * and visible. setAction also builds a centre command whose ButtonAction sends the press back
 * through onPointerPressed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconButton extends Button {
	private Action action;
	public boolean highlighted;
	private int drawX;
	private int drawY;
	private int[] offsets = null;
	private Integer[] iconIds;
	private Integer iconId;
	private Image image;

	public IconButton() {
		// Starts disabled, so presses do nothing until enabled is set.
		enabled = false;
	}

	public final boolean handleKey(int keyCode) {
		return true;
	}

	public final void setAction(String label, Action action) {
		if (action != null) {
			this.action = action;
			centerCommand = new WidgetFactory(label, new ButtonAction(this));
		}
	}

	public final void onPointerPressed(int x, int y) {
		// The else pairs with the inner if: enabled and visible runs the action, enabled but not
		// visible selects this button on its screen, and a disabled button does nothing.
		if (enabled) if (isVisible()) {
			if (action != null) action.perform();
		} else {
			Util.selectItem(screen, this);
		}
	}

	public final void paint(Graphics g) {
		if (highlighted) {
			// A highlighted button draws its content 6 px in and adds a rounded outline.
			drawX = x + 6;
			drawY = y + 6;
			g.setColor(0xACBCC4);
			g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
		} else {
			drawX = x;
			drawY = y;
		}
		if (isVisible()) {
			if (highlighted) Button.drawPanel(g, x, y, width - 1, height - 1);
			else Button.drawPanel(g, x - 6, y - 6, width + 9, height + 9);
		}
		if (image != null) {
			g.drawImage(image, drawX, drawY, 0);
			return;
		}
		// Each part is placed relative to the button centre, not at drawX and drawY; the shifts
		// sign-extend, so 0x05FA0003 draws icon 3 at +5, -6.
		if (offsets != null) {
			// high byte: x offset, next byte: y offset, low 16 bits: icon id
			for (int i = 0; i < offsets.length; i++) g.drawImage(ImageCache.getImage(iconIds[i]), x + (width >> 1) + (offsets[i] >> 24), y + (height >> 1) + (offsets[i] << 8 >> 24), 0);
			return;
		}
		g.drawImage(ImageCache.getImage(iconId), drawX, drawY, 0);
	}

	public final void setIconId(int icon) {
		iconId = new Integer(icon);
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final void setOffsets(int[] offsets) {
		this.offsets = offsets;
		iconIds = new Integer[offsets.length];

		for (int i = 0; i < offsets.length; i++) {
			// The cast keeps the low 16 bits as the icon id, so paint can reuse these keys.
			iconIds[i] = new Integer((short)offsets[i]);
		}

	}

	public final void tick() {}

	public final boolean keyAccepted(int keyCode) {
		return true;
	}

}
