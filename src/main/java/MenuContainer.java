/*
 * Lays out a menu whose widgets with a group number appear only beneath the header of the one
 * expanded group. The menu sits in a centred width clamped between 100 and 200 pixels. children
 * keeps every added widget in order, while the superclass list holds only the visible items and is
 * rebuilt by selectItem. setItems must run before selectItem so every group number has a header
 * MenuItem; those headers call selectItem back when tapped or activated.
 */
import java.util.Vector;

public class MenuContainer extends MenuScreen {
    public int originX;
    public int menuWidth;
    public int nextY;
    /**
     * A value of -1 means no group is expanded.
     */
    private int selectedIndex = - 1;
    private MenuItem[] menuItems;
    private Vector children;

    public MenuContainer() {
    	this.children = new Vector();
        this.resetBounds();
    }

    public final void resetBounds() {
        this.menuWidth = MenuScreen.screenWidth - 30;
        if (this.menuWidth < 100) {
            this.menuWidth = 100;
        }

        if (this.menuWidth > 200) {
            this.menuWidth = 200;
        }

        // Subtraction binds before the shift, so width 176 gives menuWidth 146 and originX (176 -
        // 146) >> 1 = 15.
        this.originX = MenuScreen.screenWidth - this.menuWidth >> 1;
        this.nextY = 6;
    }

    public final void addItem(Widget widget) {
        // A widget that was already added is ignored, so it is never listed twice.
        if (this.children.contains(widget)) {
            return;
        }

        widget.screen = this;
        this.children.addElement(widget);
        super.addItem(widget);
        // Puts the next free y 2 pixels below this widget's own bottom edge.
        this.nextY = widget.y + widget.height + 2;
    }

    public final void removeItem(Widget widget) {
        this.children.removeElement(widget);
        super.removeItem(widget);
    }

    public final void clearItems() {
        this.children.removeAllElements();
        super.clearItems();
    }

    /**
     * Header i gets index i, which must match group number i, so labels must cover every group in
     * use. The MenuItem constructor caps header height at 19.
     */
    public final void setItems(String[] labels) {
        int count = labels.length;
        this.menuItems = new MenuItem[count];

        for (int i = 0; i < count; ++i) {
            this.menuItems[i] = new MenuItem(labels[i], 0, 0, MenuScreen.screenWidth - 1, TextUtil.lineHeight + 2);
            this.menuItems[i].parentMenu = this;
            this.menuItems[i].index = i;
        }
    }

    public final void selectItem(int index) {
        // Selecting the expanded group again collapses it; otherwise the old header is unchecked
        // and the new one is checked.
        if (this.selectedIndex != - 1) {
            this.menuItems[this.selectedIndex].checked = false;
        }

        if (this.selectedIndex == index) {
            this.selectedIndex = - 1;
        }
        else {
            this.selectedIndex = index;
            this.menuItems[this.selectedIndex].checked = true;
        }

        // Rebuild the visible list: ungrouped widgets, then each group's header
        // followed by its widgets when that group is the expanded one
        super.clearItems();
        int nextTop = 5;
        int groupIndex = 0;
        int size = this.children.size();

        for (int i = 0; i < size; ++i) {
            Widget widget;
            // Ungrouped widgets keep their own y, and nextTop moves below the lowest one so the
            // grouped content starts under them.
            if ((widget = (Widget) this.children.elementAt(i)).group == -1) {
                if (nextTop < widget.y + widget.height) {
                    nextTop = widget.y + widget.height;
                }
                super.addItem(widget);
            }
            else {
                // A header is emitted only when a widget of group groupIndex is met, so groups
                // must be numbered from 0 without gaps, in add order, for each header to appear.
                if (groupIndex == widget.group) {
                    // Adds a 10-pixel gap before a header unless the item just above it is also a
                    // header.
                    if (this.items.size() > 0 && !(this.items.lastElement() instanceof MenuItem)) {
                        nextTop += 10;
                    }
                    this.menuItems[groupIndex].y = nextTop;
                    super.addItem(this.menuItems[groupIndex]);
                    if (this.selectedIndex == widget.group) {
                        Util.selectItem(this, this.menuItems[groupIndex]);
                    }
                    nextTop += this.menuItems[groupIndex].height;
                    ++groupIndex;
                }

                if (this.selectedIndex == widget.group) {
                    // Buttons get 1 extra pixel above, and Form widgets get 5 pixels below.
                    if (widget instanceof Button) {
                        ++nextTop;
                    }
                    // Restacks the expanded group's widgets from nextTop, overwriting their stored
                    // y.
                    widget.y = nextTop;
                    super.addItem(widget);
                    nextTop += widget.height;
                    if (widget instanceof Form) {
                        nextTop += 5;
                    }
                }
            }
        }

        // Recomputes the content height for the rebuilt list and returns scrolling to its start.
        this.setContentHeight(this.contentHeight());
        this.scrollY = this.scrollStartY;
        MainCanvas.instance.refresh();
    }

    /**
     * Matches on the depth field and returns the first widget found, or null if none matches.
     */
    public final Widget findItemById(int id) {
        int size = this.children.size();

        for (int i = 0; i < size; ++i) {
            Widget widget;
            if ((widget = (Widget) this.children.elementAt(i)).depth == id) {
                return widget;
            }
        }

        return null;
    }
}
