/*
 * Shows a scrollable list of grouped entries whose group headers can be collapsed, built from the
 * Library held in entries. rebuildItems flattens the groups into Record rows in items, applying
 * the filter and search settings, and recomputes the selection and scroll bounds. The setters for
 * bitmaps, kinds and notes update both the Library tracks and the rows already built, and rebuild
 * only when filtering is on. Keys and pointer events move selectedIndex and scrollTarget, and tick
 * eases scrollOffset toward scrollTarget. paint draws the visible rows and scrolls a long label on
 * the selected entry back and forth; once the selection has rested, it may send a one-time detail
 * request for that entry.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class ChatListScreen extends Widget {
    /**
     * Width of the selected entry's title, measured in paint and compared with its text width to
     * decide whether the label scrolls.
     */
    private int subLabelWidth;

    public final Library getEntries() {
        return entries;
    }

    public final void setEntries(Library library, int flag) {
        // Resetting selectedIndex to -1 lets rebuildItems pick the first search match or clamp the
        // selection to 0; onShow then sizes the scroll indicator for the new row count.
        this.entries = library;
        selectedIndex = -1;
        rebuildItems();
        onShow();
    }

    public ChatListScreen(int x, int y, int width, int height, boolean flag) {
        super(0, 1, width, height, true);
        this.entryCommand = new WidgetFactory(Strings.selectLabel(), null);
        this.headerCommand = new WidgetFactory(Util.emptyText, null);
        this.menuItem = new WidgetFactory(Strings.markLabel(), null);
        this.started = false;
        this.focusable = true;
        this.selected = true;
        this.openChatDirectly = true;
        // A row is one text line plus 4 pixels, but never shorter than the first icon, so both the
        // text and the status icon fit.
        this.rowHeight = TextUtil.lineHeight + 4;
        if (this.rowHeight < Resources.icons[0].getHeight()) {
            this.rowHeight = Resources.icons[0].getHeight();
        }
        // Origin for the detail images that paint draws from the selected track; the offset packed
        // into each image's int is added to it.
        this.iconX = width - 4 - 35;
        this.iconY = 54;
        // Wrapped hint lines, drawn centred when the list has no rows.
        this.hintLines = TextUtil.wrap(Strings.hintText(), MenuScreen.screenWidth - 30);
        // Room for entry text after the 23-pixel text indent and a 5-pixel margin; a wider label
        // starts the back-and-forth scroll in paint.
        this.labelAreaWidth = this.width - 23 - 5;
        // Titles for which a detail request was already sent, so each title is requested at most
        // once per screen instance.
        this.shownNames = new Vector();
    }

    /**
     * Within each group only the last entry with this id is updated. Among the built rows, only
     * the last one with this id gets the array.
     */
    public final void setItemBitmapsById(long id, int[] ids) {
        if (this.entries != null) {
            for (int i = this.entries.groups.size() - 1; i >= 0; --i) {
                Group g = (Group)this.entries.groups.elementAt(i);
                Track track = null;
                for (int j = g.items.size() - 1; j >= 0; --j) {
                    Track entry = (Track)g.items.elementAt(j);
                    if (entry.id != id) continue;
                    track = entry;
                    break;
                }
                if (track != null) {
                    track.setIds(ids);
                }
            }
        }
        // Rows keep the array they were given in rebuildItems, so the row is updated here as well
        // as the tracks.
        Record item = null;
        if (this.items != null) {
            for (int j = this.items.size() - 1; j >= 0; --j) {
                Record candidate = (Record)this.items.elementAt(j);
                if (candidate.id != id) continue;
                item = candidate;
                break;
            }
        }
        if (item != null) {
            item.ints = ids;
        }
    }

    /**
     * Flattens entries into items. Every group adds a header row (rowType 1), and an entry row
     * (rowType 0) is added only for expanded groups that pass the filter and search. Scroll bounds are
     * recomputed afterwards, so every change to the list must end here.
     */
    public final void rebuildItems() {
        if (this.items == null) {
            this.items = new Vector();
        } else {
            this.items.removeAllElements();
        }
        // Asks for a collection after the old rows are dropped, before many new Record objects are
        // allocated.
        System.gc();
        if (this.entries != null && this.entries.groups != null && this.entries.groups.size() != 0) {
            Vector groups = this.entries.groups;
            // Stays 0 until the first search match has been made the selection.
            int firstMatch = 0;
            int groupCount = groups.size();
            for (int i = 0; i < groupCount; ++i) {
                Group g = (Group)groups.elementAt(i);
                Record item = new Record();
                item.rowType = 1;
                item.flags = g.getValue();
                item.title = g.getName();
                this.items.addElement(item);
                // Header flags 1 marks a collapsed group: its entries are skipped, so only the
                // header row appears.
                if (item.flags == 1) continue;
                Vector tracks = g.items;
                int trackCount = tracks.size();
                for (int j = 0; j < trackCount; ++j) {
                    Track entry = (Track)tracks.elementAt(j);
                    Record record = new Record();
                    record.id = entry.id;
                    record.ints = entry.getIds();
                    record.title = entry.key;
                    record.flags = entry.kind;
                    record.subtitle = entry.label;
                    record.color = entry.getColor();
                    // The colour serves twice in paint: as the text colour and as the font
                    // argument.
                    record.font = new Integer(entry.getColor());
                    record.visible = entry.enabled;
                    record.hint = entry.value;
                    // Text for the first line is the label alone, or the label, " - " and the
                    // value; for example label "abc" and value "xyz" give "abc - xyz".
                    if (record.hint == null || record.hint.length() == 0) {
                        record.text = record.subtitle;
                    } else {
                        record.text = record.subtitle + " - " + record.hint;
                    }
                    record.track = entry;
                    // With filtering on, entries of kind 0 or -1 are dropped after being built, so
                    // they never get a row index.
                    if (this.filtering && (record.flags == 0 || record.flags == -1)) continue;
                    if (this.searchActive) {
                        // Case-sensitive substring test on the key and the label.
                        boolean matches = record.title.indexOf(this.searchText) != -1 || record.subtitle.indexOf(this.searchText) != -1;
                        if (!matches) continue;
                        // select the first entry that matches the search
                        if (firstMatch == 0) {
                            // The row is appended just below, so the current size is the index it
                            // will get.
                            this.selectedIndex = this.items.size();
                            firstMatch = 1;
                        }
                    }
                    this.items.addElement(record);
                }
            }
            System.gc();
            this.itemCount = this.items.size();
            // Clamps the selection into 0..itemCount-1; with no search match the -1 from
            // setEntries becomes 0. Every group adds a header, so itemCount is at least 1 here.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex >= this.itemCount) {
                this.selectedIndex = this.itemCount - 1;
            }
            // One extra row covers a partly shown row at the bottom; for example height 100 and
            // rowHeight 16 give 100 / 16 + 1 = 7.
            this.visibleRows = this.height / this.rowHeight + 1;
            // Content height minus view height, plus 3 and one row for the doubled selected entry:
            // 20 rows of 16 in a height of 100 give 320 - 100 + 3 + 16 = 239. With 3 rows it is 48
            // - 100 + 3 + 16 = -33, negative because everything fits.
            this.maxScroll = this.itemCount * this.rowHeight - this.height + 3 + this.rowHeight;
            // Aims to centre the selection: index 10 with rowHeight 16 and height 100 gives 160 -
            // 50 = 110.
            this.scrollTarget = this.selectedIndex * this.rowHeight - (this.height >> 1);
            this.firstVisible = this.selectedIndex - (this.visibleRows >> 1);
            // Near the end of the list the window is pinned so the last rows fill the view instead
            // of stopping at mid-screen.
            if (this.items.size() - this.selectedIndex < this.visibleRows >> 1) {
                this.firstVisible = this.itemCount - this.visibleRows;
            }
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
            this.updateMenu();
            return;
        }
        // No groups means no rows; visibleRows 0 makes paint draw the hint text instead.
        this.firstVisible = 0;
        this.visibleRows = 0;
        this.itemCount = this.items.size();
        this.maxScroll = 0;
    }

    /**
     * Precondition: selectedIndex is a valid index into items. A header gets the command with the
     * empty label, and an entry gets the select command.
     */
    private void updateMenu() {
        if (((Record)this.items.elementAt(this.selectedIndex)).rowType == 1) {
            this.centerCommand = this.headerCommand;
            return;
        }
        this.centerCommand = this.entryCommand;
    }

    public final boolean keyAccepted(int key) {
        // Keys 12 and 13 go to handleKey and are answered false; every other key gets true without
        // being handled.
        if (key != 13 && key != 12) {
            return true;
        }
        this.handleKey(key);
        return false;
    }

    public final boolean handleKey(int key) {
        // While loading, every key is ignored.
        if (this.loading) {
            return true;
        }
        if (this.items != null && this.itemCount != 0) {
            // Key 12 decrements and key 13 increments the selection, both wrapping: from index 0,
            // key 12 goes to itemCount - 1.
            if (key == 12) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemCount - 1;
                }
            }
            if (key == 13) {
                this.selectedIndex++;
                if (this.selectedIndex >= this.itemCount) {
                    this.selectedIndex = 0;
                }
            }
            // After a move the scroll target and row window are recomputed as in rebuildItems, and
            // the detail timer and label scroll restart so they apply to the new row.
            if (key == 12 || key == 13) {
                this.updateMenu();
                this.scrollTarget = this.selectedIndex * this.rowHeight - (this.height >> 1);
                this.firstVisible = this.selectedIndex - (this.visibleRows >> 1);
                if (this.itemCount - this.selectedIndex < this.visibleRows >> 1) {
                    this.firstVisible = this.itemCount - this.visibleRows;
                }
                if (this.firstVisible < 0) {
                    this.firstVisible = 0;
                }
                this.resetDetailRequest();
                MainCanvas.instance.refresh();
                ScrollIndicator.setActive(true);
                this.resetLabelScroll();
                Util.clearSelection(this);
            }
            // Key 16 activates the selected row.
            if (key == 16) {
                this.activateItem();
                MainCanvas.instance.refresh();
            }
            return true;
        }
        return true;
    }

    /**
     * Restarts the idle count paint waits through before a detail request, and allows one new
     * request.
     */
    public final void resetDetailRequest() {
        this.idleTicks = 0;
        this.detailsRequested = false;
    }

    private void activateItem() {
        // Guards the -1 that setEntries leaves until a rebuild finds groups.
        if (this.selectedIndex == -1) {
            return;
        }
        // Kept so the action classes can read it through getSelectedItem.
        this.selectedItem = (Record)this.items.elementAt(this.selectedIndex);
        if (this.selectedItem.rowType == 0) {
            if (this.selectedItem.flags == 8) {
                if (this.selectedItem.title.startsWith("http://")) {
                    try {
                        Xuka.instance.platformRequest(this.selectedItem.title);
                        return;
                    } catch (ConnectionNotFoundException e) {
                        return;
                    }
                }
            } else if (this.selectedItem.flags == 4) {
                return;
            }
            if (this.chatMenu == null) {
                // Created on first use and kept; in mode 1 it is also the first command of the
                // context menu.
                this.chatMenu = new WidgetFactory("Chat", new OpenChatAction(this));
            }
            if (this.openChatDirectly) {
                this.chatMenu.listener.perform();
                return;
            }
            // The context menu is built once, so a later change of Settings.mode does not change
            // its commands.
            if (this.contextMenu == null) {
                Vector commands = new Vector();
                WidgetFactory open = new WidgetFactory(Strings.openLabel(), new OpenChatAction(this));
                if (Settings.mode == 1) {
                    WidgetFactory move = new WidgetFactory(Strings.moveLabel(), new MoveToGroupAction(this));
                    WidgetFactory send = new WidgetFactory(Strings.sendLabel(), new SendCopyAction(this));
                    commands.addElement(this.chatMenu);
                    commands.addElement(open);
                    commands.addElement(send);
                    commands.addElement(move);
                } else if (Settings.mode == 2) {
                    WidgetFactory delete = new WidgetFactory(Strings.deleteLabel(), new DeleteFriendAction(this));
                    commands.addElement(open);
                    commands.addElement(delete);
                } else {
                    WidgetFactory cancel = new WidgetFactory(Strings.cancelLabel(), new CancelSearchAction(this));
                    WidgetFactory showAll = new WidgetFactory(Strings.selectAllLabel(), new ShowAllAction(this));
                    commands.addElement(open);
                    commands.addElement(cancel);
                    commands.addElement(showAll);
                }
                this.contextMenu = new MenuModel(commands);
            }
            MainCanvas.instance.showMenu(this.contextMenu, 1);
            return;
        }
        // group header: toggle collapsed state
        if (this.selectedItem.flags == 0) {
            this.entries.setGroupValue(this.selectedItem.title, 1);
        } else {
            this.entries.setGroupValue(this.selectedItem.title, 0);
        }
        // Rebuilds so the group's entries appear or disappear under the header.
        this.rebuildItems();
    }

    /**
     * labelWidth 0 tells paint to measure the selected row again and start its label scroll from
     * the indent.
     */
    private void resetLabelScroll() {
        this.pauseTicks = 0;
        this.labelWidth = 0;
        this.labelScrolling = false;
    }

    public final void paint(Graphics g) {
        g.setClip(this.x, this.y, this.width + 1, this.height);
        // While loading, only a centred loading text and an image are drawn.
        if (this.loading) {
            g.setColor(0xFFFFFF);
            // Minus binds tighter than >>, so this is (screenWidth - textWidth) / 2, which centres
            // the text.
            TextUtil.getFont(TextUtil.font).drawString(Strings.loadingText(), MenuScreen.screenWidth - TextUtil.stringWidth(Strings.loadingText()) >> 1, 20, g);
            Resources.imageDrawer.draw(g, UiAssets.halfWidth, TextUtil.lineHeight + 35);
            return;
        }
        // visibleRows stays 0 until rebuildItems finds at least one group.
        if (this.visibleRows == 0) {
            g.setColor(0xFFFFFF);
            int line = this.hintLines.length;
            while (--line >= 0) {
                TextUtil.getFont(TextUtil.font).drawString(this.hintLines[line], MenuScreen.screenWidth - TextUtil.stringWidth(this.hintLines[line]) >> 1, 20 + line * TextUtil.lineHeight, g);
            }
            return;
        }
        if (this.items == null) {
            return;
        }
        // Shifts by a 2-pixel margin and by the scroll offset; both are undone after the rows, so
        // later drawing uses screen coordinates.
        g.translate(2, 2);
        g.translate(0, -this.scrollOffset);
        int rowY = this.firstVisible * this.rowHeight;
        // lastVisible is inclusive, so up to visibleRows + 1 rows are drawn.
        this.lastVisible = this.firstVisible + this.visibleRows;
        this.itemLimit = this.itemCount;
        this.subLabelY = this.rowHeight + 2;
        this.clipWidth = this.width + 4;
        for (int i = this.firstVisible; i <= this.lastVisible && i < this.itemLimit; ++i) {
            Record item = (Record)this.items.elementAt(i);
            int rowSize = this.rowHeight;
            if (i == this.selectedIndex) {
                // the selected entry takes two rows
                if (item.rowType == 0) {
                    rowSize <<= 1;
                }
                g.setColor(0x1050A);
                g.fillRect(-2, rowY + 1, this.clipWidth, rowSize);
                g.setColor(0x90A1A9);
                g.drawRect(-3, rowY + 1, this.clipWidth, rowSize);
                if (rowSize > this.rowHeight) {
                    // Measured once per selection, since resetLabelScroll zeroes labelWidth; the
                    // wider of the text and the title decides whether the label scrolls.
                    if (this.labelWidth == 0) {
                        this.labelX = 23;
                        this.labelWidth = TextUtil.stringWidth(item.text);
                        this.subLabelWidth = TextUtil.stringWidth(item.title);
                        this.labelWidth = this.labelWidth > this.subLabelWidth ? this.labelWidth : this.subLabelWidth;
                        if (this.labelWidth > this.labelAreaWidth) {
                            this.scrollRight = true;
                            this.labelScrolling = true;
                        } else {
                            this.labelScrolling = false;
                        }
                    }
                    // After about 20 frames of pause, pinned at 21, the label moves one pixel per
                    // frame. With labelWidth 150 and labelAreaWidth 100 the left limit is -50 + 23
                    // - 5 = -32, so labelX runs from 23 down to -32 and back.
                    if (this.labelScrolling && this.pauseTicks++ > 20) {
                        this.pauseTicks = 21;
                        if (this.scrollRight) {
                            if (this.labelX > -(this.labelWidth - this.labelAreaWidth) + 23 - 5) {
                                --this.labelX;
                            } else {
                                this.scrollRight = false;
                            }
                        } else if (this.labelX < 23) {
                            ++this.labelX;
                        } else {
                            this.scrollRight = true;
                        }
                    }
                }
            }
            if (item.rowType == 1) {
                // The header image is chosen by the group value.
                g.drawImage(Resources.images[item.flags], 9, rowY + (this.rowHeight >> 1) + 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0x3CC1FF);
                TextUtil.getFont(TextUtil.accentFont).drawString(item.title, 18, rowY + 3, g);
            } else {
                g.setColor(item.color);
                // The selected entry's text follows labelX; every other row sits at x 23.
                TextUtil.getFont(item.font).drawString(item.text, i == this.selectedIndex ? this.labelX : 23, rowY + 3, g);
                if (i == this.selectedIndex) {
                    g.setColor(0x3CC1FF);
                    // Only the selected entry shows its title as a second line, rowHeight + 2
                    // below the row top.
                    TextUtil.getFont(TextUtil.accentFont).drawString(item.title, this.labelX, rowY + this.subLabelY, g);
                }
                // Icon 1 for kind 1, icon 0 otherwise; on the selected row the icon moves with the
                // label, 12 pixels to its left.
                g.drawImage(Resources.icons[item.flags == 1 ? 1 : 0], i == this.selectedIndex ? this.labelX - 12 : 11, rowY + (this.rowHeight >> 1) + 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Advancing by rowSize pushes every row after the selected entry down by one extra row.
            rowY += rowSize;
        }
        g.translate(0, this.scrollOffset);
        g.translate(-2, -2);
        // Detail requests and images are handled only when the setting is on and entries open
        // through the context menu.
        if (Settings.loadDetails && !this.openChatDirectly) {
            // after the selection rests for a while, request details of the entry once
            if (++this.idleTicks > 30) {
                this.idleTicks = 31;
                if (!this.detailsRequested) {
                    this.detailsRequested = true;
                    Record item = (Record)this.items.elementAt(this.selectedIndex);
                    String title;
                    // Headers and titles already requested are skipped, but detailsRequested is
                    // still set, so nothing is retried until the selection changes.
                    if (item.rowType != 1 && (title = item.title) != null && !this.shownNames.contains(title)) {
                        this.shownNames.addElement(title);
                        long id = item.id;
                        Message message = new Message(3, 6);
                        MessageSender.send(id, message);
                        MessageQueue.enqueue(message);
                    }
                }
            }
            Record item = (Record)this.items.elementAt(this.selectedIndex);
            if (item.rowType != 1) {
                Track entry = (this.selectedIndex < 0 ? null : (Record)this.items.elementAt(this.selectedIndex)).track;
                int[] parts;
                if (entry != null && (parts = entry.getIds()) != null && parts.length > 0) {
                    // lastVisible is reused as the loop bound; paint sets it again on the next
                    // frame.
                    this.lastVisible = parts.length;
                    for (int k = 0; k < this.lastVisible; ++k) {
                        // Each int packs a signed byte offset in its top byte for x and another in
                        // its second byte for y; for example 0x05FA0000 gives iconX + 5 and iconY
                        // - 6.
                        g.drawImage(ImageCache.getImage(entry.idArray[k]), this.iconX + (parts[k] >> 24), this.iconY + (parts[k] << 8 >> 24), 0);
                    }
                    return;
                }
            }
            return;
        }
    }

    public final void tick() {
        ++this.frameTickCount;
        // The frame counter wraps after 1000.
        if (this.frameTickCount > 1000) {
            this.frameTickCount = 0;
        }
        // Eases scrollOffset toward scrollTarget in fixed point with 4 fraction bits, moving a
        // quarter of the remaining distance per tick. For example, a distance of 40 gives velocity
        // 160 and moves the offset by 160 >> 4 = 10, and the low 4 bits carry into the next tick.
        if (this.scrollOffset != this.scrollTarget) {
            this.scrollVelocity = this.scrollTarget - this.scrollOffset << 2;
            this.scrollFraction += this.scrollVelocity;
            this.scrollOffset += this.scrollFraction >> 4;
            this.scrollFraction &= 0xF;
            // maxScroll is tested before 0, so a negative maxScroll, when all rows fit, still
            // leaves the offset at 0.
            if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            // Starts drawing one row above the first row the offset reaches, as a margin.
            this.firstVisible = this.scrollOffset / this.rowHeight - 1;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
    }

    public final void onShow() {
        if (this.items == null) {
            return;
        }
        // The indicator is shown only when the rows, counted from y, reach the widget height: y 1
        // and 6 rows of 16 give 97, under a height of 100, so it is hidden.
        if (this.y + this.itemCount * this.rowHeight >= this.height) {
            ScrollIndicator.enabled = true;
            ScrollIndicator.setRange(this.itemCount);
            return;
        }
        ScrollIndicator.enabled = false;
    }

    public final void paintOverlay(Graphics g) {
        ScrollIndicator.draw(g, this.selectedIndex);
    }

    public final void onPointerReleased(int pointerX, int pointerY) {
        // Records the pointer position as the origin for the next drag or press.
        this.dragStartX = pointerX;
        this.dragStartY = pointerY;
    }

    public final void onPointerPressed(int pointerX, int pointerY) {
        // Ends a drag with a fling: if the pointer is 8 pixels below the last drag point, the
        // target drops by 40, clamped to 0..maxScroll.
        if (this.dragging) {
            this.dragging = false;
            this.scrollTarget -= (pointerY - this.dragStartY) * 5;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
        } else {
            if (this.items == null || this.itemCount == 0) {
                return;
            }
            // Row index in content coordinates: pointerY 50, scrollOffset 30 and rowHeight 16 give
            // 80 / 16 = 5.
            int row = (pointerY + this.scrollOffset) / this.rowHeight;
            if (row < 0) {
                row = 0;
            }
            if (row > this.itemCount - 1) {
                row = this.itemCount - 1;
            }
            // Tapping the row that is already selected activates it.
            if (this.selectedIndex == row) {
                this.activateItem();
                return;
            }
            if (this.selectedIndex > row) {
                this.selectedIndex = row;
            } else {
                // the selected entry above takes two rows
                Record item = (Record)this.items.elementAt(this.selectedIndex);
                // An entry with a non-empty label is treated as two rows tall. A tap on the row
                // just after it hits its second line and activates it, and taps further down
                // select one row earlier.
                if (item.subtitle != null && !item.subtitle.equals(Util.emptyText)) {
                    if (this.selectedIndex == row - 1) {
                        this.activateItem();
                        return;
                    }
                    this.selectedIndex = row - 1;
                } else {
                    this.selectedIndex = row;
                }
            }
            this.updateMenu();
            this.resetDetailRequest();
            this.resetLabelScroll();
            Util.clearSelection(this);
        }
        ScrollIndicator.setActive(true);
    }

    public final void onPointerDragged(int pointerX, int pointerY) {
        // Moving more than 1 pixel on either axis starts a drag; the content follows the pointer
        // one to one and skips the easing in tick.
        if (ChatListScreen.absValue(pointerX - this.dragStartX) > 1 || ChatListScreen.absValue(pointerY - this.dragStartY) > 1) {
            this.dragging = true;
            this.scrollTarget -= pointerY - this.dragStartY;
            // maxScroll first, as in tick: it is negative when all rows fit.
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            this.scrollOffset = this.scrollTarget;
            this.firstVisible = this.scrollOffset / this.rowHeight - 1;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
            // The origin moves with each step, so the next drag step is measured from here.
            this.dragStartX = pointerX;
            this.dragStartY = pointerY;
        }
        ScrollIndicator.setActive(true);
    }

    public static int absValue(int n) {
        if (n > 0) {
            return n;
        }
        return -n;
    }

    /**
     * Sets kind on the track that findItem returns in each group and on every built entry row with
     * that title. Returns true only if some row's flags actually changed; filtering rebuilds,
     * since kind decides which rows are dropped.
     */
    public final boolean setItemValueByName(String name, int kind) {
        if (this.entries == null) {
            return false;
        }
        for (int i = this.entries.groups.size() - 1; i >= 0; --i) {
            Group g = (Group)this.entries.groups.elementAt(i);
            Track entry = g.findItem(name);
            if (entry != null) {
                entry.kind = kind;
            }
        }
        if (this.items == null) {
            return false;
        }
        boolean changed = false;
        int index = this.itemCount;
        while (--index >= 0) {
            Record item = (Record)this.items.elementAt(index);
            if (item.rowType == 0 && item.title.equals(name) && item.flags != kind) {
                item.flags = kind;
                changed = true;
            }
        }
        if (this.filtering) {
            this.rebuildItems();
        }
        return changed;
    }

    /**
     * Groups and tracks are scanned from the end, and the track search stops once a second track
     * with the id is updated. Every built row with the id is updated, and true means some row's
     * flags changed.
     */
    public final boolean setItemValueById(long id, int kind) {
        if (this.entries == null) {
            return false;
        }
        int matches = 0;
        int groupIndex = this.entries.groups.size();
        search:
        while (--groupIndex >= 0) {
            Group group = (Group)this.entries.groups.elementAt(groupIndex);
            int itemIndex = group.items.size();
            while (--itemIndex >= 0) {
                Track entry = (Track)group.items.elementAt(itemIndex);
                if (entry.id == id) {
                    entry.kind = kind;
                    // stop after the second match
                    if (++matches > 1) {
                        break search;
                    }
                }
            }
        }
        if (this.items == null) {
            return false;
        }
        boolean changed = false;
        int index = this.itemCount;
        while (--index >= 0) {
            Record item = (Record)this.items.elementAt(index);
            if (item.rowType == 0 && item.id == id && item.flags != kind) {
                item.flags = kind;
                changed = true;
            }
        }
        if (this.filtering) {
            this.rebuildItems();
        }
        return changed;
    }

    /**
     * Sets the note shown after the label, searching the tracks as setItemValueById does. It never
     * rebuilds, and it returns true only when a non-empty note was applied: clearing a note
     * rewrites the row text but does not set changed.
     */
    public final boolean setItemNoteById(long id, String note) {
        if (this.entries == null) {
            return false;
        }
        int matches = 0;
        int groupIndex = this.entries.groups.size();
        search:
        while (--groupIndex >= 0) {
            Group group = (Group)this.entries.groups.elementAt(groupIndex);
            int itemIndex = group.items.size();
            while (--itemIndex >= 0) {
                Track entry = (Track)group.items.elementAt(itemIndex);
                if (entry.id == id) {
                    entry.value = note;
                    // stop after the second match
                    if (++matches > 1) {
                        break search;
                    }
                }
            }
        }
        if (this.items == null) {
            return false;
        }
        boolean changed = false;
        int index = this.itemCount;
        while (--index >= 0) {
            Record item = (Record)this.items.elementAt(index);
            if (item.rowType == 0 && item.id == id) {
                item.hint = note;
                if (note != null && note.length() > 0) {
                    item.text = item.subtitle + " - " + note;
                    changed = true;
                    continue;
                }
                item.text = item.subtitle;
            }
        }
        return changed;
    }

    /**
     * Sets the note on the track that findItem returns in each group, rewrites the text of every
     * entry row with that title, and rebuilds when filtering is on.
     */
    public final void setItemNoteByName(String name, String note, int flags) {
        if (this.entries == null) {
            return;
        }
        for (int i = this.entries.groups.size() - 1; i >= 0; --i) {
            Group group = (Group)this.entries.groups.elementAt(i);
            Track track = group.findItem(name);
            if (track != null) {
                track.value = note;
            }
        }
        if (this.items == null) {
            return;
        }
        int index = this.itemCount;
        while (--index >= 0) {
            Record item = (Record)this.items.elementAt(index);
            if (item.rowType == 0 && item.title.equals(name)) {
                item.hint = note;
                if (note != null && note.length() != 0) {
                    item.text = item.subtitle + " - " + note;
                } else {
                    item.text = item.subtitle;
                }
            }
        }
        if (this.filtering) {
            this.rebuildItems();
        }
    }

    /**
     * Scans built rows from the end for an entry whose title equals name; header rows never match,
     * and with no rows the result is false.
     */
    public final boolean hasItemNamed(String name) {
        int n = this.itemCount;
        Record item;
        do {
            if (--n < 0) {
                return false;
            }
            item = (Record)this.items.elementAt(n);
        } while (item.rowType != 0 || !item.title.equals(name));
        return true;
    }

    public final void setSearchFilter(String text) {
        // Text equal to Util.emptyText turns search off and keeps the old searchText. Any other
        // text turns search on and filtering off, so the search also covers entries of kind 0 and
        // -1. The rebuild then moves the selection to the first match.
        if (text.equals(Util.emptyText)) {
            this.searchActive = false;
        } else {
            this.searchActive = true;
            this.searchText = text;
            this.filtering = false;
        }
        this.rebuildItems();
        this.resetDetailRequest();
    }

    public final String[] getEntryNames() {
        // One name per group, in group order; entries must be set.
        int n = this.entries.groups.size();
        String[] names = new String[n];
        for (int i = 0; i < n; ++i) {
            names[i] = ((Group)this.entries.groups.elementAt(i)).getName();
        }
        return names;
    }

    /**
     * Gives the action classes the row last activated; moving the selection does not change it
     * until activateItem runs again.
     */
    static Record getSelectedItem(ChatListScreen screen) {
        return screen.selectedItem;
    }

    public Library entries;
    /**
     * Rows built by rebuildItems; selectedIndex, firstVisible and the pointer code all index into
     * it.
     */
    public Vector items;
    private int rowHeight;
    /**
     * Index into items; setEntries sets -1 and rebuildItems clamps it into the row range when
     * there are groups.
     */
    public int selectedIndex;
    private int subLabelY;
    private int lastVisible;
    private int itemLimit;
    private int clipWidth;
    private int firstVisible;
    private int labelX;
    private int labelWidth;
    private boolean labelScrolling;
    private int pauseTicks;
    private boolean scrollRight;
    /**
     * Vertical scroll in pixels, eased toward scrollTarget by tick and set directly while
     * dragging.
     */
    private int scrollOffset;
    private Record selectedItem;
    /**
     * When true, activating an entry runs the chat action at once without a menu, and paint makes
     * no detail requests.
     */
    public boolean openChatDirectly;
    private int dragStartX;
    private int dragStartY;
    private boolean dragging;
    private WidgetFactory chatMenu;
    private MenuModel contextMenu;
    private String searchText;
    private boolean searchActive;
    private int idleTicks;
    private boolean detailsRequested;
    private Vector shownNames;
    private int scrollTarget;
    private int maxScroll;
    private int visibleRows;
    private int iconX;
    private int iconY;
    private int scrollVelocity;
    private int scrollFraction;
    /**
     * When set, rebuildItems leaves out entries of kind 0 or -1.
     */
    public boolean filtering;
    /**
     * While set, keys are ignored and paint shows only the loading view.
     */
    public boolean loading;
    private WidgetFactory entryCommand;
    private WidgetFactory headerCommand;
    private WidgetFactory menuItem;
    /**
     * Row count cached by rebuildItems; the row loops use it rather than the Vector size.
     */
    private int itemCount;
    private int labelAreaWidth;
    private boolean started;
    private int frameTickCount;
    public String[] hintLines;
}
