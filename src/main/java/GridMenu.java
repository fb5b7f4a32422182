/*
 * Lays out labelled icons in a fixed-column grid, keeps a selected cell as selRow and selCol, and
 * scrolls the grid vertically by a pixel offset. The constructor derives columns, spacing, row
 * pitch and the scrollable row count from the width and item count. handleKey, pointer presses and
 * drags then change the selection and scroll, and updateOverflow adds an extra shift after key
 * moves. paint reads these fields on each call, and the static ScrollIndicator is set up in onShow
 * and given selRow in paintOverlay. Items are indexed row-major, as row * cols + col.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GridMenu extends Widget {
	private Integer[] images;
	private int[] codes;
	/**
	 * One String[] per item, made by splitting its label on '-'; element 0 is the main label and
	 * element 1 an optional second line.
	 */
	private Vector rows;
	private int gap;
	private int cellHeight;
	private int itemCount;
	private int startX;
	private int startY;
	private int rowPitch;
	private int scrollRows;
	public int selCol = 0;
	public int selRow = 0;
	/**
	 * Vertical pixel offset; negative values move the grid up.
	 */
	private int scroll = 0;
	public int cols = 0;
	private int rowsTotal = 0;
	private int cellWidth;
	private int labelHeight;
	private boolean noImages;
	private int mode;
	private int labelOffset;
	private int imageX;
	private int imageY;
	private int cellX;
	private int cellY;
	private int curRow;
	private int curCol;
	private int topY;
	private boolean cellSelected;
	private boolean hasSecond;
	private int itemWidth;
	private int highlightHeight;
	/**
	 * Extra shift set by updateOverflow and added to the painted top only, not to hit testing.
	 */
	private int overflow = 0;
	private int dragY;

	public GridMenu(int x, int y, int width, int height, int itemCount, String[] labels, int[] codes, Integer[] images, int cellWidth, int labelHeight, boolean noImages, int mode) {
		this.x = 0;
		this.y = 0;
		this.width = width;
		this.height = height;
		focusable = true;
		this.itemCount = itemCount;
		rows = new Vector();
		for (String label : labels) {
			String[] tokens = TextUtil.split(label, '-');
			rows.addElement(tokens);
		}

		this.codes = codes;
		this.images = images;
		this.cellWidth = cellWidth;
		this.labelHeight = labelHeight;
		this.noImages = false;
		selected = true;
		this.mode = 2;
		// column count uses a minimum cell width of 30 without changing cellWidth
		int minWidth = this.cellWidth < 30 ? 30 : this.cellWidth;
		
		// Each column needs minWidth plus 25 px, so width 240 and cellWidth 40 give 240 / 65 = 3
		// columns. A width below minWidth + 25 gives 0 columns, and the modulo on the next line
		// then throws ArithmeticException.
		cols = this.width / (minWidth + 25);
		// Ceiling division: 7 items in 3 columns give 3 rows.
		rowsTotal = itemCount % cols == 0 ? itemCount / cols : itemCount / cols + 1;
		// Spare width is split over cols + 1 gaps, plus 5; with the numbers above (240 - 120) / 4
		// + 5 = 35.
		gap = (this.width - cols * this.cellWidth) / (cols + 1) + 5;
		cellHeight = 32;
		rowPitch = cellHeight + this.labelHeight + 6;
		// Centres the cells: (240 - 3 * 75) >> 1 = 7, plus 35 >> 1 = 17, gives startX 24.
		startX = (this.width - cols * (this.cellWidth + gap) >> 1) + (gap >> 1);
		startY = this.y;
		// overhang is how far the content extends below the widget. scrollRows is the number of
		// rows that can be scrolled, rounding up when the leftover partial row is taller than
		// rowPitch - 28. It bounds drag scrolling and the wrap jump.
		int overhang = startY + rowsTotal * rowPitch - this.height;
		// Example: rowsTotal 3, rowPitch 54 and height 100 give overhang 62; 54 - 62 % 54 = 46 is
		// not below 28, so scrollRows is 1.
		if (rowPitch - overhang % rowPitch < 28) scrollRows = overhang / rowPitch + 1;
		else scrollRows = overhang / rowPitch;
		scroll = 0;
		selCol = 0;
		selRow = 0;
		labelOffset = 11;
		itemWidth = this.cellWidth + labelOffset;
		// Keeps the highlight box at least 50 px wide and widens labelOffset so itemWidth still
		// equals cellWidth + labelOffset; cellWidth 30 gives itemWidth 50 and labelOffset 20.
		if (itemWidth < 50) {
			itemWidth = 50;
			labelOffset = itemWidth - this.cellWidth;
		}
		highlightHeight = this.labelHeight + 15 - 4;
		imageX = itemWidth >> 1;
		imageY = this.labelHeight + 10 >> 1;
	}

	private boolean isSelected(int row, int col) {
		if (row == selRow && col == selCol) return true;
		return false;
	}

	private boolean inBounds(int row, int col) {
		// False when the row-major index is past the last item, as for the empty cells of a partly
		// filled last row.
		if (row * cols + col > itemCount - 1) return false;
		return true;
	}

	public final int getCode() {
		return codes[selRow * cols + selCol];
	}

	private void drawLabel(Graphics g, String s, int x, int y) {
		g.setColor(0xFFFFFF);
		TextUtil.getFont(TextUtil.defaultFont).drawString(s, x + (cellWidth - TextUtil.stringWidth(s) >> 1), y, g);
	}

	public final boolean keyAccepted(int keyCode) {
		// Codes 12 to 15 are handled here and return false; any other code returns true without
		// being handled.
		if (keyCode == 13 || keyCode == 12 || keyCode == 14 || keyCode == 15) {
			handleKey(keyCode);
			return false;
		}
		return true;
	}

	public final boolean handleKey(int keyCode) {
		// Stays true when the key causes no move, such as a left or right step at an edge.
		boolean propagate = true;

		switch (keyCode) {
		case 12:
			if (selRow > 0) {
				selRow--;
				// Scrolls back one pitch, but only while the grid is scrolled.
				if (scroll < 0) scroll += rowPitch;
			} else {
				// wrap to the last row of the previous column
				selRow = rowsTotal - 1;
				if (selCol > 0) selCol--;
				int rowsBack = scrollRows;
				// The last row may lack this column; the selection then goes up one row and one
				// fewer row of scroll is needed.
				if (!inBounds(selRow, selCol)) {
					selRow--;
					rowsBack--;
				}
				// Jumps the scroll by rowsBack pitches only when the new row would lie below the
				// band ending 30 px above the bar.
				if (startY + selRow * rowPitch > MenuScreen.contentBottom - Resources.barHeight - 30) scroll -= rowsBack * rowPitch;
			}
			updateOverflow();
			propagate = false;
			ScrollIndicator.setActive(true);
			break;
		case 13:
			int col = selCol;
			// Searches leftward from the current column for a cell in the next row; if none exists
			// the loop ends with nothing changed.
			while (col >= 0) {
				// From the last row the selection wraps to the top of the next column, staying in
				// the last column, and scrolling resets.
				if (selRow == rowsTotal - 1) {
					selRow = 0;
					if (selCol < cols - 1) selCol++;
					scroll = 0;
					break;
				}
				if (!inBounds(selRow + 1, col)) {
					col--;
					continue;
				}
				
				selRow++;
				selCol = col;
				int limitY = MenuScreen.contentBottom - Resources.barHeight - 30;
				int gridHeight = rowsTotal * rowPitch;
				// Scrolls one pitch only while the selected row lies past the limit and the grid
				// bottom is still below it.
				if (startY + selRow * rowPitch > limitY && gridHeight + scroll > limitY) scroll -= rowPitch;
				break;
			}
			
			updateOverflow();
			propagate = false;
			ScrollIndicator.setActive(true);
			break;
		case 14:
			if (selCol > 0) {
				selCol--;
				propagate = false;
			}
			break;
		case 15:
			// The inBounds check stops a rightward step onto an empty cell of a partly filled last
			// row.
			if (selCol < cols - 1 && inBounds(selRow, selCol + 1)) {
				selCol++;
				propagate = false;
			}
			break;
		}
		
		return propagate;
	}

	private void updateOverflow() {
		overflow = 0;
		if (selRow == 0) return;
		// Bottom of the selected row after scrolling; height 200, rowPitch 54, selRow 3 and scroll
		// 0 give rowEnd 221, so overflow becomes -21 and lifts the grid 21 px.
		int rowEnd = (selRow + 1) * rowPitch + scroll + 5;
		// On the last row, when scrolled and with more than 20 px free below it, the grid is
		// instead pushed 30 px down.
		if (height - rowEnd > 20 && selRow == rowsTotal - 1 && scroll < 0) {
			overflow = 30;
			return;
		} else if (height - rowEnd < 0) {
			overflow = height - rowEnd;
			return;
		}
	}

	public final void paint(Graphics g) {
		// Cancels any translation so cells draw in absolute screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		topY = startY + scroll + overflow + MenuScreen.headerOffset + 15;
		for (int i = itemCount; --i >= 0;) {
			curRow = i / cols;
			curCol = i % cols;
			cellX = startX + curCol * (cellWidth + gap);
			// Painted rows sit 4 px closer than rowPitch, which hit testing and scrolling use.
			cellY = curRow * (rowPitch - 4) + topY;
			String[] subItems = (String[])rows.elementAt(i);
			cellSelected = isSelected(curRow, curCol);
			hasSecond = mode == 2 && subItems.length > 1 && subItems[1] != null;
			int drawY = (cellY + labelHeight) + 10;
			// Skips cells whose bottom is above the widget top or whose top is at or below
			// contentBottom.
			if (drawY > y && cellY < MenuScreen.contentBottom) {
				Image img = noImages ? null : ImageCache.getImage(images[i]);
				drawImage(g, img, cellX, cellY);
				String label = subItems[0];
				int y = cellY + labelHeight + 5;
				drawLabel(g, label, cellX, y);
				if (hasSecond) {
					cellY += TextUtil.lineHeight - 2;
					label = subItems[1];
					y = cellY + labelHeight + 1;
					drawLabel(g, label, cellX, y);
				}
			}
		}
	}

	private void drawImage(Graphics g, Image img, int x, int y) {
		// Centres the highlight and icon on the cell.
		int boxLeft = x - (labelOffset >> 1);
		// Lifts the box 5 px; the panel is drawn before the icon so the icon lies on top.
		y -= 5;
		if (cellSelected) Button.drawPanel(g, boxLeft - 1, y - 1, itemWidth, highlightHeight);
		g.drawImage(img, boxLeft + imageX, y + imageY, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void onShow() {
		// The indicator shows only when the grid is taller than the area above contentBottom, and
		// its range counts rows.
		if (startY + rowsTotal * rowPitch > MenuScreen.contentBottom) {
			ScrollIndicator.enabled = true;
			ScrollIndicator.setRange(rowsTotal);
		} else {
			ScrollIndicator.enabled = false;
		}
	}

	public final void paintOverlay(Graphics g) {
		ScrollIndicator.draw(g, selRow);
	}

	public final void onPointerReleased(int x, int y) {
		// Stores the y that onPointerDragged measures movement from.
		dragY = y;
	}

	public final void onPointerPressed(int x, int y) {
		// Moves y into the same coordinates as startY and scroll; overflow is not applied here.
		y += MenuScreen.headerOffset;
		boolean hit = false;
		int index = 0;

		// Tests cells in index order with a 4 px horizontal margin and keeps the first hit.
		for (int i = 0; i < itemCount; i++) {
			int r = i / cols;
			int c = i % cols;
			int cx = startX + c * (cellWidth + gap);
			int cy = startY + r * rowPitch + scroll + 5;
			if (x > cx - 4 && x < cx + cellWidth + 4 && y > cy && y < cy + labelHeight + 24) {
				hit = true;
				index = i;
				break;
			}
		}

		int c;
		int r;
		if (hit) {
			r = index / cols;
			c = index % cols;
			// tapping the already selected cell activates it
			if (isSelected(r, c)) centerCommand.listener.perform();
			else {
				selRow = r;
				selCol = c;
			}
		}
		
		ScrollIndicator.setActive(true);
	}

	public final void onPointerDragged(int x, int y) {
		int diff;
		// Moves of 10 px or less leave dragY unchanged, so small moves add up until they pass the
		// threshold. Scroll stays between -scrollRows * rowPitch and 0.
		if (ChatListScreen.absValue(diff = y - dragY) > 10) {
			if (diff > 0) {
				scroll += diff;
				if (scroll > 0) scroll = 0;
			} else {
				scroll += diff;
				if (scroll < -scrollRows * rowPitch) scroll = -scrollRows * rowPitch;
			}
			dragY = y;
		}
		ScrollIndicator.setActive(true);
	}

	public final void tick() {}
}
