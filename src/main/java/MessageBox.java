/*
 * Sizes and draws a centred modal box with up to three soft-key labels. Whether rows is null picks
 * the mode: plain lines, wrapped from one string or given ready-made, or a table whose Vector
 * holds String[] rows of columns cells, each cell on its own line, under an optional title. Every
 * constructor stores content and buttons and then calls layout, which derives the box size and
 * text start; paint reads those fields and recomputes only the horizontal position. setShowIcon
 * runs layout again because the icon adds height.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageBox {
	public WidgetFactory leftButton;
	public WidgetFactory centreButton;
	public WidgetFactory rightButton;
	private String[] lines;
	private boolean showIcon = false;
	private Vector rows;
	private int columns;
	/**
	 * 0 puts table cells 10 px in from the box's left edge; any other value centres them on the
	 * screen.
	 */
	private int alignment;
	private int rowCount;
	private String title;
	private int itemCount;
	private int drawX;
	private int drawY;
	private int innerWidth;
	private int innerHeight;
	/**
	 * Height of the line-mode text block, used to centre it vertically in the box.
	 */
	private int contentHeight;
	private int boxHeight;
	private int boxWidth;
	private int boxTop;
	private int textY;
	private int centreX;
	private int rightX;
	
	public MessageBox(String title, int alignment, Vector rows, int columns, WidgetFactory left, WidgetFactory centre, WidgetFactory right) {
		this.title = title;
		this.rows = rows;
		this.columns = columns;
		this.alignment = alignment;
		rowCount = rows.size();
		setButtons(left, centre, right);
		layout();
	}
	
	public MessageBox(String text, WidgetFactory left, WidgetFactory centre, WidgetFactory right) {
		// Wraps to 30 px less than the screen width.
		lines = TextUtil.wrap(text, MenuScreen.screenWidth - 30);
		setButtons(left, centre, right);
		layout();
	}
	
	public MessageBox(String[] lines, WidgetFactory left, WidgetFactory centre, WidgetFactory right) {
		this.lines = lines;
		setButtons(left, centre, right);
		layout();
	}
	
	private void setButtons(WidgetFactory leftButton, WidgetFactory centreButton, WidgetFactory rightButton) {
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.centreButton = centreButton;
		// Soft-key positions are fixed here: the centre label centred on the screen, the right
		// label ending 4 px from the right edge.
		if (this.centreButton != null) this.centreX = MenuScreen.screenWidth - TextUtil.stringWidth(this.centreButton.text) >> 1;
		if (this.rightButton != null) this.rightX = MenuScreen.screenWidth - TextUtil.stringWidth(this.rightButton.text) - 4;
	}

	public final void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
		layout();
	}

	private void layout() {
		int i;
		// Measured afresh, so a second layout does not add the margin twice.
		boxWidth = 0;
		if (rows == null) {
			itemCount = lines.length;
			// Each line takes lineHeight + 2 and the icon 20 more; with lineHeight 14 and three
			// lines, contentHeight is 48 and boxHeight 48 + 28 - 1 = 75.
			contentHeight = itemCount * (TextUtil.lineHeight + 2) + (showIcon ? 20 : 0);
			boxHeight = contentHeight + (TextUtil.lineHeight << 1) - 1;
			if (boxHeight < 30) boxHeight = 30;
			// A box that is too tall is capped at screenHeight - 35 together with the text block,
			// so the lines then start at the box top.
			if (boxHeight > MenuScreen.screenHeight - 35) boxHeight = contentHeight =MenuScreen.screenHeight - 35;
			for (i = 0; i < itemCount; i++) {
				int n = TextUtil.stringWidth(lines[i]) + 10;
				if (boxWidth < n) boxWidth = n;
			}
		} else {
			for (i = 0; i < rowCount; i++) {
				for (int j = 0; j < columns; j++) {
					// Width follows the widest cell plus 10; each row must hold at least columns
					// strings.
					int n = TextUtil.stringWidth(((String[])rows.elementAt(i))[j]) + 10;
					if (boxWidth < n) boxWidth = n;
				}
			}
			boxHeight = 0;
			if (title != null) boxHeight += TextUtil.lineHeight + 11;
			for (i = 0; i < rowCount; i++) {
				// Matches paint: every cell takes one line of lineHeight + 2, and each row 12 more
				// for the divider gap.
				for (int j = 0; j < columns; j++) boxHeight += (TextUtil.lineHeight + 2);
				boxHeight += 12;
			}
		}
		// Adds a 60 px margin, then clamps to at least 100 and at most screenWidth - 15, the upper
		// bound applied last; a widest line of 80 px gives 90 + 60 = 150.
		boxWidth += 60;
		if (boxWidth < 100) boxWidth = 100;
		if (boxWidth > MenuScreen.screenWidth - 15) boxWidth = MenuScreen.screenWidth - 15;
		boxTop = MenuScreen.screenHeight - boxHeight >> 1;
		// Line mode centres the text block in the box; table mode starts 5 or 6 px below the top.
		if (rows == null) textY = boxTop + (boxHeight - contentHeight >> 1) + 1;
		else textY = boxTop + (title != null ? 5 : 6);
		// One pixel inside the border, like innerWidth and innerHeight.
		drawY = boxTop + 1;
		innerWidth = boxWidth - 2;
		innerHeight = boxHeight - 2;
	}

	public final void paint(Graphics graphics) {
		// The horizontal position is recomputed on each paint from boxWidth.
		drawX = 1 + (MenuScreen.screenWidth - boxWidth >> 1);
		graphics.setClip(drawX, drawY, innerWidth, innerHeight);
		// Tiles the 50 px background over the inner area, and the clip trims the last tiles.
		for (int i = boxWidth / 50 + 1; --i >= 0;) {
			for (int j = boxHeight / 50 + 1; --j >= 0;) graphics.drawImage(Resources.background, drawX + i * 50, drawY + j * 50, 0);
		}
		// The title bar is a 55 px left cap, a 55 px right cap taken from x 87, and 32 px middle
		// slices repeated between them; it is skipped when the box is too narrow for both caps.
		if (boxWidth > 110) {
			graphics.drawRegion(Resources.titleBar, 0, 0, 55, 20, 0, drawX, drawY, 0);
			graphics.drawRegion(Resources.titleBar, 87, 0, 55, 20, 0, drawX + innerWidth - 55, drawY, 0);
			graphics.setClip(drawX + 55, drawY, innerWidth - 110, 20);
			for (int i = 1 + (innerWidth - 110 >> 5); --i >= 0;) graphics.drawRegion(Resources.titleBar, 55, 0, 32, 20, 0, drawX + 55 + i * 32, drawY, 0);
		}
		// Resets the clip to a rectangle far larger than the screen before the frame and text are
		// drawn.
		graphics.setClip(-1000, -1000, 5000, 5000);
		graphics.setColor(0xDDF3FF);
		Button.drawFrame(graphics, drawX - 1, boxTop, boxWidth - 1, boxHeight - 1);
		graphics.drawRect(drawX - 1, boxTop, boxWidth - 1, boxHeight - 1);
		Button.drawFrame(graphics, drawX - 2, boxTop - 1, boxWidth + 1, boxHeight + 1);
		graphics.setClip(-1000, -1000, 5000, 5000);
		if (rows == null) {
			for (int i = 0; i < itemCount; i++) {
				TextUtil.getFont(TextUtil.defaultFont).drawString(lines[i], MenuScreen.screenWidth - TextUtil.stringWidth(lines[i]) >> 1, textY + (TextUtil.lineHeight + 2) * i, graphics);
			}
			if (showIcon) {
				Resources.icon.draw(graphics, UiAssets.halfWidth, textY + itemCount * TextUtil.lineHeight + (TextUtil.lineHeight + 3));
			}
		} else {
			int y = textY;
			graphics.setColor(0xACBCC4);
			if (title != null) {
				TextUtil.getFont(TextUtil.defaultFont).drawString(title, MenuScreen.screenWidth - TextUtil.stringWidth(title) >> 1, y, graphics);
				y += TextUtil.lineHeight;
				// A 2 px rule separates the title from the rows.
				graphics.fillRect(drawX, y + 5, innerWidth, 2);
				y += 12;
			}

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columns; j++) {
					String[] row = (String[])rows.elementAt(i);
					// The conditional binds loosest, so the centred case is (screenWidth - width)
					// >> 1.
					TextUtil.getFont(TextUtil.defaultFont).drawString(row[j], alignment == 0 ? drawX + 10 : MenuScreen.screenWidth - TextUtil.stringWidth(row[j]) >> 1, y, graphics);
					y += TextUtil.lineHeight + 2;
				}

				// Dividers go between rows only, none after the last.
				if (i < rowCount - 1) {
					graphics.fillRect(drawX, y + 5, innerWidth, 1);
				}

				y += 12;
			}
		}

		// The header and soft-key labels are drawn last, over the box.
		MenuScreen.paintHeader(graphics);
		graphics.setColor(0xFFFFFF);
		if (leftButton != null) {
			TextUtil.getFont(TextUtil.defaultFont).drawString(leftButton.text, 4, MenuScreen.titleY, graphics);
		}

		if (centreButton != null) {
			TextUtil.getFont(TextUtil.defaultFont).drawString(centreButton.text, centreX, MenuScreen.titleY, graphics);
		}

		if (rightButton != null) {
			TextUtil.getFont(TextUtil.defaultFont).drawString(rightButton.text, rightX, MenuScreen.titleY, graphics);
		}

	}
}
