/*
 * Shows a scrollable list built from a Library's groups. Each named group becomes a header row
 * and, unless collapsed, each of its Track items becomes a Record row. setModel sizes the rows and
 * text, then calls rebuildRows, which flattens the groups into the rows Vector, clamps the
 * selection and derives visibleCount and maxScroll. Key and pointer events change selectedIndex or
 * scrollTarget, tick eases scrollOffset toward scrollTarget, and paint draws only the rows from
 * firstVisible through firstVisible + visibleCount. Activating a header row flips its group's
 * collapsed value and rebuilds; activating an item row either flips its check mark or runs
 * listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends Widget {


    /**
     * Stores the layout mode, icon width and minimum row height. setModel reads all three to size
     * rows and text, so call this before setModel.
     */
    public final void setBounds(int layout, int iconSize, int minHeight) {
		layoutMode = layout;
		iconWidth = iconSize;
		minRowHeight = minHeight;
	}


	/**
	 * A nonzero iconMode reserves 12 pixels of text width in setModel and draws an icon at the
	 * row's right in paint. Mode 1 picks the icon by the row's flags; any other nonzero value uses
	 * iconImages[6].
	 */
	public final void setIconMode(int mode) {

		iconMode = mode;
	}


	/**
	 * Decides which command set updateCommands picks, whether the select key flips a row's check
	 * instead of running listener, and whether paint draws check boxes.
	 */
	public final void setCheckable(boolean on) {

		checkable = on;

	}


	/**
	 * selectedIndex is reset to 0 before rebuildRows so the clamp there lands on a valid row.
	 * Worked example: lineHeight 12 gives rowHeight 20 and rowHeightWide 37; in mode 0 with
	 * minRowHeight 16, 20 < 24, so rowHeight becomes 24 and rowHeightWide (48) - 4 = 44.
	 */
	public final void setModel(Library lib, int mode, boolean shrink) {

		rowMode = mode;
		selectedIndex = 0;


		if (shrink) {

			// Each call with shrink set takes the font height plus 2 off height again, so calling it
			// twice takes the space off twice.
			height -= Resources.fontHeight + 2;
		}
		// The width the selected row's text may take before paint starts scrolling it sideways. It
		// is taken from width after any shrink.
		labelAreaWidth = width - 36 - iconWidth;


		// rowHeightCache keeps the unclamped height. Header rows and the single-row visibleCount
		// use it even when rowHeight was raised for minRowHeight.
		rowHeight = rowHeightCache = TextUtil.lineHeight + 8;

		rowHeightWide = (rowHeight << 1) - 3;

		if (rowMode == 0) {

			if (rowHeight < (8 + minRowHeight)) {

				rowHeight = 8 + minRowHeight;
				rowHeightWide = (rowHeight << 1) - 4;
			}

		}
		else if (rowMode == 1) {

			if (rowHeightWide < 8 + minRowHeight)
				rowHeightWide = 8 + minRowHeight;

		}
		model = lib;
		// Text starts 9 pixels from the left, or past the item icon column when layoutMode is
		// nonzero; with iconWidth 16 that is 31.
		textOffset = (layoutMode != 0) ? 6 + 9 + iconWidth : 9;
		// Worked example: width 176, iconMode 1, layoutMode 2, iconWidth 16 gives 176 - 18 - 12 -
		// 22 = 124.
		textWidth = width - (9 + 9);
		if (iconMode != 0) {

			textWidth -= 12;
		}
		if (layoutMode != 0) {

			textWidth -= 6 + iconWidth;
		}
		rebuildRows();
	}

    public ListScreen(int x, int y, int w, int h) {
		super(0, 0, w, h, true);

		textOffset = 22;

		selected = true;
		focusable = true;

	}

	/**
	 * Reuses the rows Vector and refills it from model on every call. It is also called by
	 * toggleOrActivate after a group is collapsed or expanded, so selectedIndex is kept where
	 * possible and only clamped.
	 */
	public final void rebuildRows() {

		if (rows == null) {
			rows = new Vector();
		}
		else {
			rows.removeAllElements();
		}
		System.gc();
		// No groups means no rows; selectedIndex -1 makes getSelectedRow and toggleOrActivate
		// treat the list as having no selection.
		if (model == null || model.groups == null || model.groups.size() == 0) {
			rowCount = 0;
			selectedIndex = -1;
			firstVisible = 0;
			this.visibleCount = 0;
			this.maxScroll = 0;
			return;
		}
		// Reset so detailX is recomputed from the first item row that has a desc.
		detailX = 0;


		Vector groups = (model.groups);
		int groupCount=groups.size();

		for (int i = 0; i < groupCount; ++i) {

			Group group=(Group)groups.elementAt(i);
			Record header;
			header =new Record();

			header.title = group.getName();
			// A group with an empty or null name gets no header row, and its items are always
			// listed because only a header can collapse them.
			if (header.title == null || header.title.length() <= 0) {
			}
			else {
				// rowType 1 marks a group header row. flags then holds the group value, and 1 means
				// collapsed.
				header.rowType = 1;
				header.flags = group.getValue();
				rows.addElement(header);
				// a collapsed group shows no items
				if (header.flags == 1) {
					continue;
				}
			}
			Vector items = (group.items);
			int size = items.size();
			for (int j= 0;j < size; ++j) {
				Track track = (Track) items.elementAt(j);
				Record r = new Record();
				r.ints = track.getIds();
				r.title = track.key;
				r.flags = track.kind;
				r.subtitle = track.label;
				r.color = track.getColor();
				// font wraps the same getColor value as an Integer, and paint passes it to
				// TextUtil.getFont for the row's first line.
				r.font =new Integer(track.getColor());
				r.id = track.id;
				r.caption = track.note;
				r.desc = track.path;
				r.idValue = track.count;
				// narrow screens show the path on the same line
				if (MenuScreen.screenWidth < 160) {
					// One buffer is reused for every row and every rebuild, cleared before each
					// use.
					if (textBuffer == null) {
						textBuffer = new StringBuffer();
					}
					else {
						textBuffer.delete(0, textBuffer.length());
					}
					textBuffer.append(r.subtitle);
					textBuffer.append(" - ");

					textBuffer.append(r.desc);//path
					r.subtitle = textBuffer.toString();
					r.desc = null;//path
				}
				if (detailX == 0 && r.desc != null) {
					// Only the first desc is measured, and every row draws its desc at this x.
					// Example: width 176 and a desc 40 pixels wide give 176 - (18 + 40 + 13) =
					// 105.
					detailX = width - (18 + TextUtil.stringWidth( r.desc) + 13);
				}


				r.visible = track.enabled;
				r.hint = track.value;
				r.track = track;

				rows.addElement(r);
			}
		}
		// The clamp also covers groups that produce no rows: with rowCount 0, selectedIndex 0
		// fails the second test and becomes -1.
		rowCount = rows.size();
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		if (selectedIndex >= rowCount) {
			selectedIndex = rowCount - 1;
		}
		if (rowMode == 0) { // single row

			// Adds 2 to the rows that fit so the partly shown rows at the top and bottom are
			// painted too. Example: height 200 and rowHeightCache 20 give 12.
			this.visibleCount = height / rowHeightCache+2;
			// Negative when all rows fit. tick and a drag clamp to maxScroll before 0, so the
			// offset ends at 0.
			maxScroll = rowCount * rowHeight - height;
		}
		else if (rowMode == 1) { // double row
			// Header rows paint at rowHeightCache, shorter than rowHeightWide, so the count adds
			// the number of groups, or 2 when there is one group.
			this.visibleCount = height / rowHeightWide + (groupCount> 1 ? groupCount : 2);
			maxScroll = rowCount * rowHeightWide - height;
		}

		// The commands and scroll target must follow the new selection before onShow sets the
		// indicator range from the new rowCount.
		updateCommands();
		updateScrollPosition();
		onShow();


		System.gc();



	}


	/**
	 * Picks the center soft key for the selected row: header rows, checkable item rows and plain
	 * item rows each get their own WidgetFactory. MenuScreen reads the widget's centerCommand for
	 * the middle label and runs its listener on key 16.
	 */
	private void updateCommands() {

		if ((selectedIndex == -1) || (selectedIndex >= rows.size()) || (rows.size() == 0)) {

			centerCommand = null;

			return;
		}

		Record r = (Record) rows.elementAt(selectedIndex);


		if (r.rowType == 1) {

			centerCommand = headerCommands;
		}
		else {

			if (checkable) {

				centerCommand = checkCommands;
			}
			else {

				centerCommand = normalCommands;
			}

		}

	}

	/**
	 * MenuScreen.handleKeys asks this for held keys. Up (12) and down (13) move inside the list,
	 * and false tells the screen not to move focus to another item; every other key returns true.
	 */
	public final boolean keyAccepted(int keyCode) {


		switch (keyCode) {

			case 12:
			case 13:

				handleKey(keyCode);

				return false;

			default:

				return true;

		}

	}


	/**
	 * Centers the selected row. Example: selectedIndex 10, rowHeight 20 and height 200 give
	 * scrollTarget 100. firstVisible starts half of visibleCount plus one above the selection (10
	 * - 6 - 1 = 3 with visibleCount 12). Near the end it is pulled back so the window ends at
	 * rowCount: with rowCount 14, 14 - 10 = 4 < 6 gives 2.
	 */
	private void updateScrollPosition() {

		if (rowMode == 0) {

			scrollTarget = selectedIndex * rowHeight - (height >> 1);
		}
		else {
			scrollTarget = selectedIndex * rowHeightWide - (height >> 1);
		}
		firstVisible = selectedIndex - (this.visibleCount >> 1) - 1;


		if ((rowCount - selectedIndex) < (this.visibleCount >> 1)) {
			firstVisible = rowCount - this.visibleCount;
		}
		if (firstVisible < 0) {
			firstVisible = 0;
		}


	}


	/**
	 * Returns false only when up or down moved the selection inside the list. A wrap past either
	 * end, the select key or any other key returns true. MenuScreen then moves focus to the
	 * neighboring item for 12 and 13, or runs the center command listener for 16. Example:
	 * rowCount 5, selectedIndex 4, key 13 gives selectedIndex 0, moved false and a return of true.
	 */
	public final boolean handleKey(int keyCode) {
	   // An empty list returns true, so the screen handles every key itself.
	   if ((rows == null) || (rowCount == 0)) {

			return true;
		}
		moved = true;


		if (keyCode == 12) {
			--selectedIndex;
			if (selectedIndex < 0) {
				selectedIndex = rowCount-1;
				moved = false;
			}
		}
		else if (keyCode == 13) {

			selectedIndex++;

			if (selectedIndex >= rowCount) {

				selectedIndex = 0;
				moved = false;

			}

		}
		else {

			moved = false;

		}

		// This runs even after a wrap, so the commands, scroll target and label scrolling follow
		// the new row.
		if ((keyCode == 12) || (keyCode == 13)) {

			updateCommands();
			updateScrollPosition();
			MainCanvas.instance.refresh();
			ScrollIndicator.setActive(true);
			resetKeyState();
			Util.clearSelection(this);

		}

		// check for the select key
		if (keyCode == 16) {

			toggleOrActivate();
			MainCanvas.instance.refresh();
		}


		if (moved) {

			return false;
		}
		else {

			return true;
		}


	}

	/**
	 * For a checkable item row, both the row's visible flag and its Track's enabled flag flip, so
	 * they stay in step. A header row's flags value 0 becomes 1 and any other value becomes 0 in
	 * the model; rebuildRows then adds or drops that group's item rows.
	 */
	private void toggleOrActivate() {

		if (selectedIndex == -1) {
			return;
		}

		selectedRow = (Record) rows.elementAt(selectedIndex);


		if (selectedRow.rowType == 0) {


			if (checkable) {

				Record r = (Record) rows.elementAt(selectedIndex);

				r.visible = !r.visible;

				r.track.enabled = !r.track.enabled;


			}
			else {

				if (listener != null) {

					listener.perform();
				}

			}
		}
		else {
			if (selectedRow.flags == 0) {

				model.setGroupValue(selectedRow.title, 1);
			}
			else {

				model.setGroupValue(selectedRow.title, 0);

			}
			rebuildRows();
		}


	}

	/**
	 * labelWidth 0 makes the next paint measure the selected row again and restart its label at
	 * textOffset; pauseCount 0 restarts the delay before scrolling begins.
	 */
	private void resetKeyState() {

		pauseCount = 0;
		labelWidth = 0;
		overflow = false;
	}

	/**
	 * The graphics is shifted up by scrollOffset so rows draw at content y. rowY starts at
	 * firstVisible's top minus 2, advances by each row's own height, and is shared with
	 * paintSelection.
	 */
	public final void paint(Graphics g) {

		g.setClip(x, y, width, height);
		g.translate(0, -scrollOffset);
		if (rowMode == 0) {
			rowY = firstVisible * rowHeight - 2;
		}
		else {
			rowY = firstVisible * rowHeightWide - 2;
		}
		endRow = firstVisible + this.visibleCount;

		limit = rowCount ;
		Record r;
		int fontHeight = 0;
		int ybase = 0;
		for (int i = firstVisible; i <= endRow && i < limit; ++i) {


			r = (Record) rows.elementAt(i);
			int textY;


			if (r.rowType == 1) {

				// Header rows are always rowHeightCache tall, whatever rowMode is. Their icon
				// comes from typeImages indexed by the group value in flags.
				ybase = rowHeightCache;

				g.setColor(0x253C46);
				g.fillRect(0, i == 0 ? rowY + 1 : rowY + 2, width, ybase);

				if (i == selectedIndex) {

					paintSelection(g, i, ybase);
				}
				textY = rowY + (rowHeightCache >> 1) + 1;


				g.drawImage(Resources.typeImages[r.flags], 10, textY, Graphics.HCENTER | Graphics.VCENTER);

				g.setColor(0x3CC1FF);
				Font f = TextUtil.getFont(TextUtil.bodyFont);
				f.drawString(r.title, 22, rowY +5, g);

			}
			else {


				ybase = rowHeight;

				if (rowMode == 1) {
					ybase = rowHeightWide;
				}
				if (i == selectedIndex) {

					paintSelection(g, i, ybase);
				}
				if (i == selectedIndex) { // calculate if scrolling is needed

					// The label is measured once per selection, taking the wider of subtitle and
					// hint; overflow decides whether it scrolls.
					if (labelWidth == 0) {

						labelScroll = textOffset;

						labelWidth = TextUtil.stringWidth( r.subtitle);

						int hintWidth = r.hint == null ? 0 : TextUtil.stringWidth( r.hint );
						if (labelWidth < hintWidth) labelWidth = hintWidth;
						// check for overflow

						if (labelWidth > labelAreaWidth) {

							reverseScroll = true;
							overflow = true;
						}
						else {

							overflow = false;

						}

					}
					// perform scrolling

					if (overflow) {

						// pauseCount counts painted frames. Scrolling starts once it passes 20 and
						// then moves one pixel per frame. At each end it drops to 10, which gives
						// an 11-frame pause before the direction reverses.
						if (pauseCount++ > 20) {

							pauseCount = 21;

							if (reverseScroll) {

								// The left stop puts the text's right end 9 pixels inside the
								// area. Example: textOffset 9, labelWidth 200 and labelAreaWidth
								// 120 stop at 9 - 80 - 9 = -80.
								if (labelScroll > -(labelWidth - labelAreaWidth) + textOffset - 9) {
									labelScroll--;
								}
								else {
									pauseCount = 10;
									reverseScroll = false;
								}
							}
							else {
								if (labelScroll < textOffset) {
									labelScroll++;
								}
								else {
									pauseCount = 10;
									reverseScroll = true;
								}
							}
						}
					}
				}

				fontHeight = TextUtil.lineHeight;

				// Single-row mode centers one line; double-row mode centers two lines with a
				// 5-pixel gap. Example: rowHeight 20 and lineHeight 12 give rowY + 3 + 2 = rowY +
				// 5.
				textY = rowY + (rowMode == 0 ? ((rowHeight - fontHeight) >> 1) - 1 :(rowHeightWide - (fontHeight << 1) - 5) >> 1) + 2;


				// check that correct clip is set
				if (iconMode != 0) {

					// Narrows the clip so scrolling text stops before the right-hand icon column;
					// it is restored once both text lines are drawn.
					g.setClip( -5, g.getClipY(), textOffset + textWidth, g.getClipHeight());
				}



				// print the first line of text

				if (r.subtitle != null) {


					g.setColor(r.color);

					Font f = TextUtil.getFont(r.font);
					f.drawString(r.subtitle, i == selectedIndex ? labelScroll : textOffset, textY, g);
				}


				if (rowMode == 1 && r.hint != null) {
					g.setColor(0x3CC1FF);
					TextUtil.getFont(TextUtil.bodyFont).drawString(r.hint, i == selectedIndex ? labelScroll : textOffset, textY + fontHeight +3, g);
				}
				if (iconMode != 0) {
					g.setClip(x, g.getClipY(), width, g.getClipHeight());
				}


				// Uses the second 13-pixel cell of checkSheet when the row is checked and the
				// first when it is not. Rows whose flags are 3 get no box.
				if (checkable && r.flags != 3) {
					g.drawRegion(Resources.checkSheet, 0, (r.visible) ? 13 :0 , 13, 13, 0, width - (9 + 3), rowY + (rowHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
				}
				else {
					if (iconMode != 0) {

						g.drawImage(Resources.iconImages[iconMode == 1 ? r.flags : 6], width - (9 + 10), rowY + (((rowMode == 0) ? rowHeight : rowHeightWide) >> 1) + 1, Graphics.VCENTER | Graphics.LEFT);
					}
				}
				// print the detail text
				if (r.desc != null) {

					if (rowMode == 1) {
						textY = rowY + ((rowHeightWide - fontHeight)>>1);
					}
					g.setColor(0x3CC1FF);
					TextUtil.getFont(TextUtil.bodyFont).drawString(r.desc, detailX, textY,g);
				}

				int iconY = rowY + ((rowMode == 0) ? rowHeight >> 1 : rowHeightWide >> 1) + 1;


				// draw the item icon

				if (layoutMode != 0) {

					// Layout mode 1 draws the fixed iconImages[5]. Other nonzero modes draw the
					// ImageCache image for idValue, clipped to the icon column. On the selected
					// row the icon moves with labelScroll.
					if (layoutMode != 1) {

						g.setClip(i == selectedIndex ? labelScroll - (6 + iconWidth) : 9, rowY < scrollOffset ? scrollOffset : rowY + 2, iconWidth, ybase - 1);
						g.drawImage(ImageCache.getImage(r.idValue), i == selectedIndex ? labelScroll - (6 + iconWidth) : 9, iconY, Graphics.VCENTER | Graphics.LEFT);
						// y + scrollOffset is used because the graphics is still shifted by
						// -scrollOffset.
						g.setClip(x, y + scrollOffset, width, height);
					}
					else {

						g.drawImage(Resources.iconImages[5], i == selectedIndex ? labelScroll - (6 + iconWidth) : 9, iconY, Graphics.VCENTER | Graphics.LEFT);
					}
				}

			}


			// The selected row gets an extra highlight line at its top; every row gets a separator
			// at its bottom.
			if (i == selectedIndex) {

				g.setColor(0x84C0FD);

				g.fillRect(0, rowY + 1, width, 1);
			}
			else {

				g.setColor(0x677A82);
			}
			g.fillRect(0, rowY + ybase + 1, width, 1);
			rowY += ybase;
		}
		// Undoes the shift from the start of paint so later painting uses screen coordinates.
		g.translate(0, scrollOffset);





	}


	/**
	 * The first row's band starts one pixel higher, matching the header band fill in paint.
	 */
	private void paintSelection(Graphics g, int i, int h) {

		g.setColor(0x01050A);
		g.fillRect(0, i == 0 ? rowY + 1 : rowY + 2, width, h);

	}

	/**
	 * Each call closes a quarter of the gap, and scrollFraction carries the 4 fractional bits.
	 * Example: target 100 from 0 gives velocity 400 and an offset of 25; the next call gives 300,
	 * so the offset moves 18 and keeps 12 as the fraction. firstVisible is set one row above the
	 * top.
	 */
	public final void tick() {

		if (scrollOffset != scrollTarget) {


			scrollVelocity = (scrollTarget - scrollOffset) << 2;
			scrollFraction += scrollVelocity;


			scrollOffset += scrollFraction >> 4;
			scrollFraction = scrollFraction & 0xf;
			if (scrollOffset > maxScroll) {

				scrollOffset = maxScroll;
			}
			if (scrollOffset < 0) {

				scrollOffset = 0;
			}
			firstVisible = (scrollOffset / (rowMode == 0 ? rowHeight : rowHeightWide)) - 1;

			if (firstVisible < 0) {

				firstVisible = 0;
			}
		}


	}

	/**
	 * The scroll indicator is enabled with range rowCount when the rows reach the widget's height,
	 * and disabled otherwise.
	 */
	public final void onShow() {

		if (rows == null) {

			return;
		}
		if (y + rowCount * rowHeight >= height) {

			ScrollIndicator.enabled = true;

			ScrollIndicator.setRange(rowCount);

		}
		else {

			ScrollIndicator.enabled = false;
		}


	}

	/**
	 * MenuScreen.paintSelected calls this when the list is its selected first item, so the
	 * indicator shows the row index.
	 */
	public final void paintOverlay(Graphics g) {

		ScrollIndicator.draw(g, selectedIndex);
	}


	/**
	 * Records the point that the next drag or fling measures from.
	 */
	public final void onPointerReleased(int px, int py) {

		pointerX = px;
		pointerY = py;
	}

	/**
	 * A press that follows a drag becomes a fling of five times the last move; a last move of +10
	 * lowers scrollTarget by 50. Otherwise the row is found by dividing the content y by the row
	 * height: py 50, scrollOffset 30 and rowHeight 20 give row 4. Tapping the row that is already
	 * selected activates it.
	 */
	public final void onPointerPressed(int px, int py) {


		int i = 0;
		if (dragging) {
			dragging = false;


			scrollTarget -= (py - pointerY) * 5;


			if (scrollTarget < 0) {


				scrollTarget = 0;
			}
			else if (scrollTarget > maxScroll) {

				scrollTarget = maxScroll;
			}

		}
		else {

			if (rowMode == 0) {

				i = (py + scrollOffset) / rowHeight;
			}
			else {

				i = (py + scrollOffset) / rowHeightWide;

			}
			if (i < 0) {

				i = 0;
			}
			if (i > rowCount -1 ) {

				i = rowCount - 1;
			}
			if (selectedIndex == i) {

				toggleOrActivate();

				return;

			}


			selectedIndex = i;
			updateCommands();
			resetKeyState();
			Util.clearSelection(this);
		}
		ScrollIndicator.setActive(true);
	}

	/**
	 * Scrolls only once the move on either axis, as measured by ChatListScreen.absValue, is more
	 * than 1 pixel. It sets scrollOffset directly, without easing. The reference point is updated
	 * so each event scrolls by its own move.
	 */
	public final void onPointerDragged(int px, int py) {

		if (ChatListScreen.absValue(px - pointerX) > 1 || ChatListScreen.absValue(py - pointerY) > 1) {
			dragging = true;

			scrollTarget -= (py - pointerY);


			if (scrollTarget > maxScroll) {

				scrollTarget = maxScroll;
			}
			if (scrollTarget < 0) {

				scrollTarget = 0;
			}

			scrollOffset = scrollTarget;

			firstVisible = (scrollOffset / (rowMode == 0 ? rowHeight : rowHeightWide)) - 1;

			if (firstVisible < 0) {

				firstVisible = 0;
			}

			pointerX = px;
			pointerY = py;
		}
		ScrollIndicator.setActive(true);
	}





	/**
	 * Returns null when nothing is selected. The row returned may be a header row (rowType 1).
	 */
	public final Record getSelectedRow() {



		if (selectedIndex < 0) {

			return null;
		}
		else {


			return (Record)rows.elementAt(selectedIndex);


		}


	}

	/**
	 * Walks the rows backwards, so captions come out in reverse row order. Each collected row is
	 * unchecked as it is read. Returns null when the list is not checkable or nothing is checked.
	 */
	public final String[] getCheckedLabels() {


		if (checkable) {


			Vector v = new Vector();

			for (int i = rowCount-1; i >=0; --i) {


				Record r = (Record) rows.elementAt(i);

				if (r.rowType == 0) {

					if (r.visible) {

						r.visible = false;

						v.addElement( r.caption);

					}

				}

			}
			if (v.size() > 0) {

				String[] s = new String[v.size()];

				v.copyInto(s);

				return s;
			}
			else {

				return null;
			}
		}

		else{
			return null;
		}

	}
	/**
	 * Item row height in single-row mode, after the minRowHeight clamp.
	 */
	private int rowHeight;
	private int rowHeightWide;
	/**
	 * Command sets that updateCommands chooses between for centerCommand.
	 */
	public WidgetFactory normalCommands = new WidgetFactory(Messages.getText(), null);
	private WidgetFactory headerCommands = new WidgetFactory(Util.emptyText, null);
	private WidgetFactory checkCommands = new WidgetFactory(Messages.getText(), null);
	private boolean checkable = false;
	/**
	 * Run when a non-checkable item row is activated by the select key or a second tap.
	 */
	public Action listener;
	public Library model;
	private Vector rows;
	private int rowCount;
	private int rowHeightCache;
	/**
	 * 0 lays out single-line rows of rowHeight; 1 lays out two-line rows of rowHeightWide.
	 */
	private int rowMode;
	private int detailX;
	private StringBuffer textBuffer;
	private boolean moved;
	private int selectedIndex;
	private Record selectedRow;
	private int layoutMode;
	private int iconMode;
	private int iconWidth;
	private boolean overflow;
	/**
	 * Index of the first row paint draws. It is kept in step with scrollOffset by tick and drags,
	 * and with the selection by updateScrollPosition.
	 */
	private int firstVisible;

	private boolean reverseScroll;
	/**
	 * Current x of the selected row's text while it scrolls sideways.
	 */
	private int labelScroll;
	private int pauseCount;
	private int labelAreaWidth;
	private int labelWidth;
	private int endRow;
	private int limit;
	/**
	 * Top of the row being painted; it is shared between paint and paintSelection.
	 */
	private int rowY;
	private int visibleCount;
	private int textOffset;
	private int minRowHeight;
	private int textWidth;
	private boolean dragging;
	private int pointerX;
	private int pointerY;
	/**
	 * scrollTarget is where the list should scroll to; scrollOffset is where tick has moved it so
	 * far. maxScroll is their upper bound.
	 */
	private int scrollTarget;
	private int scrollVelocity;
	private int scrollFraction;
	private int scrollOffset;
	private int maxScroll;


}
