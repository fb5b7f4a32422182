/*
 * Draws a scrollable grid of level tiles and lets keys and pointer taps move one (row, col)
 * selection across it. Each tile gets up to four star marks, a lock overlay and a title. setLevels
 * must run before paint or input, because it derives the column count, spacing, row count and
 * scroll limit from the screen width and tile image size. Scrolling lives in scrollOffset, which
 * is added to every cell's y and changed by row-wise key moves and pointer drags. The shared
 * ScrollIndicator is ranged by row count and activated on moves, and the center command reads the
 * selection back through the static accessors.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class LevelGridScreen extends Widget {
    private int halfHeight;
    private int halfWidth;
    private int mode;
    private int tileHeight;
    private int tileWidth;
    private int rowCount;
    private int columns;
    private int selectedRow;
    private int selectedCol;
    private int gridLeft;
    private int firstX;
    private int firstY;
    private int scrollOffset;
    private int cellWidth;
    private int rowHeight;
    private int maxScroll;
    private LevelInfo[] levels;
    private int levelCount;
    private int lastPointerY;
    private boolean dragging;

    /**
     * Caches the tile size and its halves from Resources.tileImage, so that image must be loaded
     * first. mode is only read back by LevelSelectAction, which the center command runs on this
     * grid.
     */
    public LevelGridScreen(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.focusable = true;
        this.selected = true;
        this.mode = mode;
        this.tileWidth = Resources.tileImage.getWidth();
        this.tileHeight = Resources.tileImage.getHeight();
        this.halfWidth = this.tileWidth >> 1;
        this.halfHeight = this.tileHeight >> 1;
        this.centerCommand = new WidgetFactory("Vào bàn", new LevelSelectAction(this));
    }

    /**
     * levels must be non-null, and the screen must be at least tileWidth + 20 wide so columns is
     * positive. For example, width 240 and tileWidth 40 give 240 / 60 = 4 columns.
     */
    public final void setLevels(LevelInfo[] levels) {
        this.levels = levels;
        this.levelCount = levels.length;
        this.columns = MenuScreen.screenWidth / (this.tileWidth + 20);
        // levelCount divided by columns, rounded up.
        this.rowCount = this.levelCount % this.columns == 0 
            ? this.levelCount / this.columns 
            : this.levelCount / this.columns + 1;
        // The spacing assumes 50-pixel cells: width 240 with 4 columns gives a gap of (240 - 200)
        // / 5 = 8, so firstX = 33 is the first tile centre and cellWidth = 58.
        this.gridLeft = (MenuScreen.screenWidth - this.columns * 50) / (this.columns + 1);
        this.firstX = this.gridLeft + 25;
        this.cellWidth = 50 + this.gridLeft;
        this.firstY = 25;
        this.scrollOffset = 0;
        this.rowHeight = this.tileHeight << 1;
        // Counts the whole rows by which the content overflows the widget height. For example, 3
        // rows, tileHeight 40 and height 200 give (25 + 240 + 55 - 200) / 80 = 1. Content that
        // fits yields a negative value, which is then clamped to 0.
        this.maxScroll = (this.firstY + this.rowCount * this.rowHeight + (this.tileHeight + 15) - this.height)
             / this.rowHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.selectedCol = 0;
        this.selectedRow = 0;
        // Resets the scroll indicator range to the new row count.
        this.onShow();
    }

    private boolean isSelected(int row, int col) {
        if (row == this.selectedRow && col == this.selectedCol) {
            return true;
        }
        return false;
    }

    /**
     * The last row may be partial. With 10 levels and 4 columns, row 2 col 2 is index 10, which is
     * past index 9, so it is invalid.
     */
    private boolean isValidCell(int row, int col) {
        if (row * this.columns + col > this.levelCount - 1) {
            return false;
        }
        return true;
    }

    /**
     * Paints every level, including those outside the visible area. The panel for the selected
     * cell is drawn before its tile so the tile lies on top.
     */
    public final void paint(Graphics g) {
        int i = 0;
        int cellX = 0;
		int cellY = 0;
		int row = 0;
		int col = 0;
		for(i = 0; i < levels.length; ++i) {
	        row = i / this.columns;
	        col = i % this.columns;
	        cellX = this.firstX + col * this.cellWidth;
	        cellY = this.firstY + row * this.rowHeight + this.scrollOffset;

	        if (this.isSelected(row, col)) {
	            Button.drawPanel(g, cellX - this.halfWidth - 11, cellY - this.halfHeight - 12, (this.halfWidth << 1) + 21, (this.halfHeight << 1) + 34);
	        }

	        g.drawImage(Resources.tileImage, cellX, cellY, Graphics.VCENTER|Graphics.HCENTER);
	        // Draw stars
	        int starX = cellX;
	        // Each extra star adds one sprite-sheet region at its own offset from the tile centre,
	        // and counts above four draw the same four. The lock overlay for lockState 1 is drawn
	        // over the stars.
	        int starY = cellY - 23;
	        if(this.levels[i].getStars() > 0){
	        	g.drawRegion(Resources.spriteSheet, 0, 18, 18, 22, Sprite.TRANS_NONE, starX, starY, Graphics.TOP|Graphics.HCENTER);
	        }
	        starX = cellX;
	        starY = cellY + 1;
	        if(this.levels[i].getStars() > 1) {
	        	g.drawRegion(Resources.spriteSheet, 19, 0, 18, 21, Sprite.TRANS_NONE, starX, starY, Graphics.TOP|Graphics.HCENTER);
	        }
	        starX = cellX - 27;
	        starY = cellY;
	        if(this.levels[i].getStars() > 2) {
	        	g.drawRegion(Resources.spriteSheet, 0, 0, 19, 18, Sprite.TRANS_NONE, starX, starY, Graphics.LEFT|Graphics.VCENTER);
	        }
	        starX = cellX + 4;
	        starY = cellY;
	        if(this.levels[i].getStars() > 3) {
	        	g.drawRegion(Resources.spriteSheet, 18, 21, 22, 18, Sprite.TRANS_NONE, starX, starY, Graphics.LEFT|Graphics.VCENTER);
	        }
	        if (this.levels[i].lockState == 1) {
	            g.drawImage(Resources.overlayImage, cellX, cellY, Graphics.VCENTER|Graphics.HCENTER);
	        }

	        g.setColor(0xFFFFFF);
	        // Draw Level Title
	        TextUtil.getFont(TextUtil.bodyStyle).drawString(
	        		this.levels[i].title,
	        		cellX - 1,
	        		cellY + this.halfHeight + 7,
	            	2,
	            	g);
		}
    }

    /**
     * Returns false when the key was consumed. Keys 12 and 13 always return false, while 14 and 15
     * return false only when the column actually moved.
     */
    public final boolean handleKey(int key) {
        boolean result = true;

        switch (key) {
            // Key 12 moves up one row and scrolls back by a row only while scrolled. At the top it
            // wraps to the last row and scrolls by maxScroll rows. If the column is missing there,
            // it steps back one row and scrolls one row less. With 10 levels, 4 columns and col 3,
            // the wrap lands on row 1, because index 11 does not exist.
            case 12:
                if (this.selectedRow > 0) {
                    this.selectedRow--;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset += this.rowHeight;
                    }
                } else {
                    this.selectedRow = rowCount - 1;
                    int rowsBack = this.maxScroll;
                    if (!this.isValidCell(this.selectedRow, this.selectedCol)) {
                        this.selectedRow--;
                        if (rowsBack > 0) {
                            rowsBack--;
                        }
                    }
                    this.scrollOffset -= rowsBack * this.rowHeight;
                }
                result = false;
                ScrollIndicator.setActive(true);
                break;

            // Key 13 searches leftward from the current column for one that exists in the next
            // row, so stepping onto a short last row lands on its rightmost level. From the last
            // row it wraps to row 0 and clears the scroll.
            case 13:
                for (int col = this.selectedCol; col >= 0; col--) {
                    if (this.selectedRow == this.rowCount - 1) {
                    	this.selectedRow = 0;
	                    this.scrollOffset = 0;
                        break;
                    } else if (!this.isValidCell(this.selectedRow + 1, col)) {
                        continue;
                    }

                    this.selectedRow++;
                    this.selectedCol = col;
                    // Scrolls one row once the new row's unscrolled top passes the screen height
                    // less the bottom inset and two tile heights.
                    int limitY = MenuScreen.screenHeight - Resources.bottomInset - (this.tileHeight << 1);
                    if (this.firstY + this.selectedRow * this.rowHeight > limitY) {
                        this.scrollOffset -= this.rowHeight;
                    }
                    break;
                }
                result = false;
                ScrollIndicator.setActive(true);
                break;

            case 14:
                if (this.selectedCol > 0) {
                    this.selectedCol--;
                    result = false;
                }
                break;

            case 15:
                if (this.selectedCol < this.columns - 1 
                    && this.isValidCell(this.selectedRow, this.selectedCol + 1)) {
                    this.selectedCol++;
                    result = false;
                }
                break;
        }
        
        return result;
    }

    public final void tick() {
    }

    /**
     * Keys 12 and 13 are handled here directly and return false; every other key returns true and
     * does nothing.
     */
    public final boolean keyAccepted(int key) {
        if (key == 13 || key == 12) {
            this.handleKey(key);
            return false;
        }
        return true;
    }

    public final void onShow() {
        ScrollIndicator.enabled = true;
        ScrollIndicator.setRange(this.rowCount);
    }

    public final void paintOverlay(Graphics g) {
        ScrollIndicator.draw(g, this.selectedRow);
    }

    /**
     * Stores the release y as the baseline the next drag measures from.
     */
    public final void onPointerReleased(int x, int y) {
        this.lastPointerY = y;
    }

    public final void onPointerPressed(int clickX, int clickY) {
        // A press that follows a drag only clears the flag, so the drag does not also select a
        // cell.
        if (this.dragging) {
            this.dragging = false;
            return;
        }

        // Shifts the tap by MenuScreen.contentTop before it is compared with cell centres laid out
        // as in paint.
        clickY += MenuScreen.contentTop;
        int row = 0;
        int col = 0;
        int cellX = 0;
        int cellY = 0;

        for (int idx = 0; idx < this.levelCount; ++idx) {
            row = idx / this.columns;
            col = idx % this.columns;
            cellX = this.firstX + col * this.cellWidth;
            cellY = this.firstY + row * this.rowHeight + this.scrollOffset;
			
            // The hit box is asymmetric around the centre: 25 pixels to the left, tileWidth - 15
            // to the right, 10 above and tileHeight + 15 below. The first matching index wins.
            // Tapping the cell that is already selected runs the center command, and tapping any
            // other cell only selects it.
            if (clickX > cellX - 25 
            	&& clickX < cellX + this.tileWidth - 15 
            	&& clickY > cellY - 10 
            	&& clickY < cellY + this.tileHeight + 15) {
				
				if(this.isSelected(row, col)) {
					this.centerCommand.listener.perform();
				} else {
					this.selectedRow = row;
                	this.selectedCol = col;
				}
                break;
            }
        }
        
        ScrollIndicator.setActive(true);
    }

    /**
     * Moves of 10 pixels or less since the baseline are ignored. Larger moves shift scrollOffset
     * by the full difference, clamped to the range -maxScroll * rowHeight to 0 (for example -80 to
     * 0 when maxScroll is 1 and rowHeight is 80), and reset the baseline.
     */
    public final void onPointerDragged(int x, int y) {
        int diff;
        if (ChatListScreen.absValue(diff = y - this.lastPointerY) > 10) {
            this.dragging = true;
            if (diff > 0) {
                this.scrollOffset += diff;
                if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                }
            } else {
                this.scrollOffset += diff;
                if (this.scrollOffset < -this.maxScroll * this.rowHeight) {
                    this.scrollOffset = -this.maxScroll * this.rowHeight;
                }
            }

            this.lastPointerY = y;
        }

        ScrollIndicator.setActive(true);
    }

    static LevelInfo[] levelsOf(LevelGridScreen screen) {
        return screen.levels;
    }

    /**
     * Gives the linear level index; for example, row 1 col 2 with 4 columns gives 6.
     */
    static int selectedIndexOf(LevelGridScreen screen) {
        return screen.selectedRow * screen.columns + screen.selectedCol;
    }

    static int modeOf(LevelGridScreen screen) {
        return screen.mode;
    }
}
