/*
 * Draws one line of text, optionally with inline icons, and can slide it sideways when it runs
 * past MenuScreen.rightEdge. setText stores the text, taking TextUtil.replaceIcons' result when
 * that is not null, and measure sets width and scrollWidth from it. On each paint, paintFrame
 * draws the selection panel and advances the scroll when allowed, and the text is then drawn from
 * scrollX. The public no-argument constructor leaves the label hidden, so it never paints.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollLabel extends Widget {
	public String text;
    /**
     * True when the text came from replaceIcons, which makes paint split it at icon characters.
     */
    private boolean translated;
    public int color = 0xFFFFFF;
    public Integer font = TextUtil.defaultFont;
    private int length;
    private boolean hidden;
    public boolean scrolls;
    private boolean scrolling;
    private boolean reversed;
    private int scrollX;
    /**
     * Counts paints while waiting; movement starts once it passes 20.
     */
    private int pauseTicks;
    private int clipWidth;
    private int scrollWidth;
    public boolean alwaysScrolls;
	
	public ScrollLabel() {
		hidden = true;
	}

	private ScrollLabel(String text) {
		enabled = false;
		setText(text);
	}
	
	private void setText(String text) {
		String translation = TextUtil.replaceIcons(text, false);
		if (translation == null) {
			translated = false;
			this.text = text;
		} else {
			translated = true;
			this.text = translation;
		}
		// paint uses this cached length both to walk the text and to detect empty text.
		length = this.text.length();
	}
	
	public final void updateText(String text) {
		setText(text);
		measure();
	}
	
	private void measure() {
		width = TextUtil.stringWidth(text);
		// Each icon counted by TextUtil.iconCount adds 18 px to both widths.
		int iconWidth = TextUtil.iconCount * 18;
		scrollWidth = TextUtil.stringWidth(text) + iconWidth;
		width += iconWidth;
	}

	public ScrollLabel(String text, int x, int y, int height, int id) {
		this(text);
		this.x = x;
		this.y = y;
		this.height = height;
		this.id = id;
		length = this.text.length();
		measure();
	}

	public ScrollLabel(String text, int x, int y, int height) {
		this(text, x, y, height, -1);
		measure();
	}

	public final boolean handleKey(int keyCode) {
		return true;
	}

	private void scroll() {
		// clipWidth 0 marks the first call, which fixes the start point and turns scrolling on
		// only when the text runs past rightEdge, moving left first.
		if (clipWidth == 0) {
			scrollX = x;
			clipWidth = MenuScreen.rightEdge - x;
			if (x + width > MenuScreen.rightEdge) {
				reversed = true;
                scrolling = true;
            }
        }
        // Waits until pauseTicks passes 20, then holds it at 21 so each later call moves 1 px;
        // reaching either end sets it to 10, giving a shorter pause before reversing.
        if (scrolling && pauseTicks++ > 20) {
            pauseTicks = 21;
            if (reversed) {
                // The left limit puts the text end 10 px past the clip: x 10, rightEdge 110 and
                // scrollWidth 150 give 10 - 50 - 10 = -50.
                if (scrollX > -(scrollWidth - clipWidth) + x - 10) {
                    scrollX--;
                    return;
                }
                pauseTicks = 10;
                reversed = false;
            } else if (scrollX < x) {
                scrollX++;
            } else {
                pauseTicks = 10;
                reversed = true;
            }
        }
    }
	
	private void paintFrame(Graphics g, boolean selected) {
		if (selected) {
			Button.drawPanel(g, x - 3, y - 2, width + 9, height + 2);
		}
		if (scrolls) {
			if (alwaysScrolls) {
				scroll();
				return;
            }
            if (selected) {
                scroll();
                return;
            } else {
                // Losing the selection resets the pause, so the next selection waits again before
                // moving.
                pauseTicks = 0;
            }
        }
		// Without scrolling the text stays at x.
		scrollX = x;
	}

	public final void paint(Graphics g) {
		if (hidden) return;
		// isVisible decides both the selection panel and whether scrolling runs.
		boolean selected = isVisible();
		if (scrolls && (selected || alwaysScrolls)) g.setClip(x - 3, y - 2, width + 10, height + 10);
		if (!translated) {
			paintFrame(g, selected);
			drawText(g, text, scrollX + 2, y);
		}
		// Empty text is drawn as a 1 px line across the middle instead.
		if (length == 0) {
			g.setColor(0xACBCC4);
			g.fillRect(x, y + (height >> 1), width, 1);
			return;
		}
		if (!translated) return;
		paintFrame(g, selected);
		String run = Util.emptyText;
		int offset = 0;

		for (int j = 0; j < length; j++) {
			char c;
			// characters from 30000 upwards index 18px icons in the icon strip
			if ((c = text.charAt(j)) >= '\u7530') {
				// Flushes the text gathered so far, then centres the icon in a 20 px slot after
				// it.
				drawText(g, run, scrollX + 2 + offset, y);
				offset += TextUtil.stringWidth(run);
				run = Util.emptyText;
				g.drawRegion(Resources.iconStrip, (c - 30000) * 18, 0, 18, 18, 0, scrollX + 2 + offset + 10, y + (TextUtil.lineHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
				offset += 20;
			} else {
				run += c;
			}
		}

		drawText(g, run, scrollX + 2 + offset, y);
	}

    private void drawText(Graphics g, String line, int x, int y) {
        g.setColor(color);
        TextUtil.getFont(font).drawString(line, x, y, g);
    }

	public final void onPointerPressed(int x, int y) {
		if (enabled) Util.selectItem(screen, this);
	}

	public final void tick() {}

	public final boolean keyAccepted(int keyCode) {
		return true;
	}
}
