/*
 * Holds a public Integer value; it paints nothing, and keyAccepted and handleKey return true for
 * every code.
 */
import javax.microedition.lcdui.Graphics;

public final class NumberItem extends Widget {
	public Integer value;
	
	public final boolean keyAccepted(int keyCode) {
		return true;
	}
	
	public final boolean handleKey(int keyCode) {
		return true;
	}
	
	public final void paint(Graphics g) {}
	
	public final void tick() {}
}
