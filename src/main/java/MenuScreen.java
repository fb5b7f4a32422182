/*
 * Holds a vertical stack of Widget items, tracks which one is selected, and routes key and pointer
 * input to them while scrolling the stack. handleKeys runs once per frame: it eases scrollY toward
 * targetScrollY, gives keys to the selected widget, moves the selection on up or down when that
 * widget hands the key back, runs soft-key listeners, and ticks every widget. paint draws the
 * background, the visible items, the scroll indicator and three soft-key labels, with the selected
 * widget's commands overriding the screen's own. Static fields hold screen geometry shared by all
 * screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {

	/**
	 * Set by addItem when a list-like widget is added; paintSelected and onShow then defer to item
	 * 0 while it is selected.
	 */
	private boolean hasListScreen;

	public boolean animating;


	public static int clipLeft;
	/**
	 * Top of the item area; paintItems shifts every item down by it.
	 */
	public static int clipTop;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * The area the items are laid out in and its edges. headerOffset is the title band's height, and
	 * contentTop stays 0.
	 */
	public static int panelWidth;
	public static int panelHeight;
	public static int contentTop;
	public static int contentBottom;
	public static int headerOffset;
	public static int rightEdge;

	public String subtitle;
	public WidgetFactory leftCommand;
	public WidgetFactory rightCommand;
	public WidgetFactory centerCommand;
	public boolean titleDirty;

	public boolean scrolling;
	/**
	 * Horizontal offset of a slide that startScroll begins and tickScroll advances.
	 */
	public int slideOffset;
	private int scrollSpeed;

	public boolean pointerLocked;
	public int targetScrollY;
	public int scrollY;
	private int scrollVelocity;
	private int scrollAccumulator;

	public int contentOffset;

	public boolean wrapping;



	private String centerLabel;
	public static int titleY;



	private boolean dragging;
	private int dragStartY;
	private int maxScrollY;

	/**
	 * titleDirty makes the next paintLabels measure the labels again for the new selection.
	 */
	public final void setSelected(int i) {

		selectedItem = i;
		titleDirty = true;
	}

	public final int getSelected() {

		return selectedItem;
	}

	/**
	 * d == -1 starts one screen width to the right and moves left by a quarter width per
	 * tickScroll; any other value mirrors this. Example: width 240 runs 240, 180, 120, 60, 0, and
	 * the slide stops within 10 of zero.
	 */
	public final void startScroll(int d) {

		scrolling = true;
		if (d == -1) {
			slideOffset = screenWidth;
			scrollSpeed = -screenWidth >> 2;
		}
		else {
			slideOffset = -screenWidth;
			scrollSpeed = screenWidth >> 2;
		}
	}
	private int selectedItem;

	/**
	 * A selection of -1 means none, so paintLabels and handleKeys skip the lookup of the selected
	 * widget.
	 */
	public MenuScreen() {

		subtitle = Util.emptyText;
		titleDirty = true;
		wrapping = false;
		fixedHeight = false;
		leftLabel = Util.emptyText;
		rightLabel = Util.emptyText;
		centerLabel = Util.emptyText;
		items = new Vector();
		setSelected( -1);
	}

	/**
	 * Labels are drawn last so they sit over the items, and the clip is widened after paintItems
	 * narrows it.
	 */
	public void paint(Graphics g) {

		paintBackground(g);

		paintItems(g);
		g.setClip(0, 0, 1000, 1000);

		paintSelected(g);

		paintLabels(g);

	}

	/**
	 * The screen's own commands fill the labels first; any non-null command on the selected widget
	 * replaces its slot.
	 */
	public final void paintLabels(Graphics g) {


		g.setClip(0, 0, 1000, 1000);

		paintHeader(g);

		// get correct command labels

		leftLabel = rightLabel = centerLabel = Util.emptyText;


		if (leftCommand != null) {

			leftLabel = leftCommand.text;
		}

		if (rightCommand != null) {

			rightLabel = rightCommand.text;
		}
		if (centerCommand != null) {

			centerLabel = centerCommand.text;
		}
		if (selectedItem != -1) {
			Widget w = (Widget) items.elementAt(selectedItem);

			if (w.leftCommand != null) {

				leftLabel = w.leftCommand.text;
			}
			if (w.rightCommand != null) {

				rightLabel = w.rightCommand.text;
			}
			if (w.centerCommand != null) {

				centerLabel = w.centerCommand.text;
			}
		}
		if (titleDirty) {
			titleDirty = false;
			Util.measureText(centerLabel, rightLabel);
		}
		g.setColor(0xFFFFFF);
		TextUtil.getFont(TextUtil.titleFont).drawString(leftLabel, 4, titleY, g);
		TextUtil.getFont(TextUtil.titleFont).drawString(rightLabel, Util.rightLabelX, titleY, g);
		TextUtil.getFont(TextUtil.titleFont).drawString(centerLabel, Util.centerLabelX, titleY, g);

	}

	/**
	 * Each item is drawn in content coordinates, shifted by clipTop and scrollY. Items lying
	 * wholly above the area, or below the screen minus the label band, are skipped.
	 */
	public final void paintItems(Graphics g) {

		for (int i = 0; i < itemCount; ++i) {

			g.setClip(0, clipTop, screenWidth, screenHeight - Resources.fontHeight - clipTop);
			g.translate(0, -scrollY);

			g.translate(0, clipTop);
			Widget w = (Widget) items.elementAt(i);
			if (w.y - scrollY + w.height > 0 &&
					w.y - scrollY < screenHeight - Resources.fontHeight - 10) {

				w.paint(g);
			}

			g.translate( 0, -clipTop);

			g.translate( 0, scrollY);


		}
		
		// Clears whatever translation is left so the later painting starts from the origin.
		g.translate( -g.getTranslateX(), -g.getTranslateY());


	}

	public void paintBackground(Graphics g) {

	}


	/**
	 * Adding a widget that is already present does nothing. The widget's screen is set and layout
	 * and scroll limits are recomputed.
	 */
	public void addItem(Widget w) {


		if (items.contains(w)) {
			return;
		}

		w.screen = this;
		items.addElement(w);

		updateItemLayout();

		if (w instanceof ListScreen || w instanceof GridMenu || w instanceof ChatListScreen || w instanceof LevelGridScreen) {

			hasListScreen = true;
		}

	}

	/**
	 * Content height is the last item's bottom plus 6 plus the label font height, and stays 0 with
	 * one item or none. Example: last y 300, height 40, fontHeight 14 give 360; with screenHeight
	 * 320 that gives maxScrollY 40.
	 */
	public final void updateItemLayout() {


		itemCount = items.size();
		int height=0;
		if (this.itemCount > 1) {
			Widget last=(Widget) items.elementAt(itemCount - 1);
			height = last.y + last.height + 6 + Resources.fontHeight;

		}
		contentHeight = height;
		if (height > screenHeight) {

			ScrollIndicator.enabled = true;
			ScrollIndicator.setRange(this.itemCount );
			maxScrollY = height - screenHeight;
		}
		else {
			ScrollIndicator.enabled = false;
			maxScrollY = 0;
		}

	}

	public void removeItem(Widget w) {

		items.removeElement(w);

		updateItemLayout();

	}

	public void clearItems() {

		items.removeAllElements();

		updateItemLayout();
	}

	/**
	 * A form item (Util.isFormItem) keeps the selection. Otherwise the index steps back, wrapping
	 * from 0 to the last item, past empty fields and disabled widgets. selectedItem must be a
	 * valid index.
	 */
	private void selectPrevious() {


		int n = selectedItem;

		Widget w = (Widget) items.elementAt(n);

		if (Util.isFormItem(w)) {

			return;
		}

		// move back, wrapping around, until a usable item is found
		do {

			if ((--n) == -1) {

				n = itemCount - 1;
			}

			w = (Widget) items.elementAt(n);

		} while (Util.isEmptyField(w) || !w.enabled);

		selectAndScroll(n);

	}

	/**
	 * The mirror of selectPrevious, stepping forward and wrapping from the last item to 0.
	 */
	private void selectNext() {


		int n = selectedItem;
		Widget w = (Widget) items.elementAt(n);
		if (Util.isFormItem(w)) {

			return;
		}

		// move forward, wrapping around, until a usable item is found
		do {

			if ((++n) == itemCount) {

				n = 0;
			}

			w = (Widget) items.elementAt(n);

		} while (Util.isEmptyField(w) || !w.enabled);

		selectAndScroll(n);

	}

	/**
	 * Only targetScrollY changes here, and handleKeys eases scrollY toward it. An item above the
	 * view is brought to two margins below the top, unless it is item 0. An item past the bottom
	 * is brought fully into view plus a margin, unless fixedHeight is set. Example: y 400, height
	 * 40, clipTop 20, screenHeight 320, margin 4 from 0 give 460 - 320 + 12 + 2 = 154, capped at
	 * maxScrollY.
	 */
	public final void scrollToItem(int n) {

		Widget w = (Widget) items.elementAt(n);
		int bottomY = w.y + clipTop + w.height;
		if (w.y < targetScrollY + 6 && selectedItem != 0) {
			targetScrollY = w.y - (TextUtil.margin << 1);


			if (targetScrollY < 0) {
				targetScrollY = 0;
			}
		}
		else if (bottomY > targetScrollY + screenHeight + 1 && fixedHeight == false) {

			targetScrollY = bottomY - screenHeight + TextUtil.margin * 3 + 2;


			if (targetScrollY > maxScrollY) {
				targetScrollY = maxScrollY;
			}
		}
		else if (w.y < scrollY) {

			targetScrollY = w.y - 6;
		}

	}

	private void selectAndScroll(int n) {

		setSelected( n);
		scrollToItem(n);
		ScrollIndicator.setActive(true);

	}

	public final void tickScroll() {

		if (scrolling) {

			slideOffset += scrollSpeed;

			if (slideOffset < 10 && slideOffset > -10) {
				scrolling = false;
			}
		}

	}

	/**
	 * Returns true when a pressed key was handled by the screen in a way that needs a repaint.
	 * Scrolling eases by a quarter of the gap per frame, keeping 4 fractional bits in
	 * scrollAccumulator.
	 */
	public boolean handleKeys(boolean[] pressedKeys, boolean[] repeatedKeys, int[] directKey) {


		boolean paint = false;


		if (scrollY != targetScrollY) {

			scrollVelocity = (targetScrollY - scrollY) << 2;
			scrollAccumulator += scrollVelocity;
			scrollY += scrollAccumulator >> 4;
			scrollAccumulator = scrollAccumulator & 0xf;
		}


		if (selectedItem != -1) {


			// A pending direct key goes straight to the selected widget and clears all pressed
			// keys. The early return also skips the widget ticks for this frame.
			if (directKey[0] > 0) {

				((Widget) items.elementAt(selectedItem)).handleKey(directKey[0]);
				directKey[0] = 0;
				for (int i = 0; i < pressedKeys.length; ++i) {
					pressedKeys[i] = false;
				}

				return false;
			}


			// keyRepeat is shared by all keys and screens. A held key acts only once it passes 4,
			// and it is then held at 4, so later repeats act on every frame.
			for (int i = 0; i < 21; ++i) {


				if (repeatedKeys[i] && ++keyRepeat > 4) {


					if ((((Widget) items.elementAt(selectedItem)).keyAccepted(i))) {

						if (i == 12) {

							selectPrevious();
						}
						else if (i == 13) {
							selectNext();
						}
						repeatedKeys[i] = false;
					}
					keyRepeat = 4;

				}
				else if (pressedKeys[i]) {


					// A true result means the widget left the key to the screen. Up and down move
					// the selection; 17, 18 and 16 run the left, right and center listener, and
					// the selected widget's command wins over the screen's.
					if ((((Widget) items.elementAt(selectedItem)).handleKey(i))) {

						if (i == 12) {

							selectPrevious();
						}
						else if (i == 13) {

							selectNext();
						}
						else {


							Action a = null;
							if (i == 17) {
								if (leftCommand != null) {
									a = leftCommand.listener;
								}
								if (selectedItem != -1) {
									Widget w = (Widget) items.elementAt(selectedItem);
									if (w.leftCommand != null) {
										a = w.leftCommand.listener;
									}
								}
							}
							else if (i == 18) {
								if (rightCommand != null) {
									a = rightCommand.listener;
								}
								if (selectedItem != -1) {
									Widget w = (Widget) items.elementAt(selectedItem);
									if (w.rightCommand != null) {
										a = w.rightCommand.listener;
									}
								}
							}
							else if (i == 16) {
								if (centerCommand != null) {
									a = centerCommand.listener;
								}

								if (selectedItem != -1) {
									Widget w = (Widget) items.elementAt(selectedItem);
									if (w.centerCommand != null) {
										a = w.centerCommand.listener;
									}
								}
							}


							if (a != null) {
								a.perform();
							}

						}
						paint = true;
					}
					else {
						paint = false;
					}
					pressedKeys[i] = false;
				}
			}
		}

		// Every widget is ticked each frame, last to first, whether or not one is selected.
		int n = itemCount;
		Widget w = null;
		while (--n >= 0) {

			w = (Widget) items.elementAt(n);

			w.tick();


		}
		
		
		return paint;
	}

	private static int keyRepeat = 0;

	/**
	 * Unless pointerLocked, a press that follows a drag only flings. Otherwise the last-added
	 * widget under the point gets the press in its own coordinates, with scrollY added to y. Edges
	 * do not count as hits because every test is strict.
	 */
	public void onPointerPressed(int px, int py) {

		if (dragging == true && !pointerLocked) {
			dragging = false;


			// A press right after a drag ends it and flings five times the last move, clamped to
			// the scroll range.
			targetScrollY -= (py - dragStartY) * 5;
			if (targetScrollY < 0) {
				targetScrollY = 0;
			}
			else if (targetScrollY > maxScrollY) {
				targetScrollY = maxScrollY;
			}

			return;
		}
		else {

			int i = items.size();

			// check if pointer is over some menu item

			while ((--i) >= 0) {

				Widget w = (Widget) items.elementAt(i);

				if (px > w.x && py + scrollY > w.y &&
						px < w.x + w.width &&
						py + scrollY < w.y + w.height) {

					// pass the event to the menu item

					w.onPointerPressed(px - w.x, py + scrollY - w.y);

					return;
				}
			}

		}
		ScrollIndicator.setActive(true);
	}

	/**
	 * Only focusable widgets receive drags. Elsewhere the stack scrolls at once by the move since
	 * dragStartY, which is then moved to the new point.
	 */
	public void onPointerDragged(int px, int py) {


		int i = itemCount;

		// check if pointer is over some menu item

		while ((--i) >= 0) {

			Widget w = (Widget) items.elementAt(i);

			if (px > w.x &&
					py + scrollY > w.y &&
					px < w.x + w.width &&
					py + scrollY < w.y + w.height &&
					w.focusable) {

				// pass the event to the menu item

				w.onPointerDragged(px - w.x, py + scrollY - w.y);

				return;
			}
		}

		if (!pointerLocked) {

			if (ChatListScreen.absValue(py - dragStartY) > 1) {
				dragging = true;

				targetScrollY -= (py - dragStartY);


				if (targetScrollY < 0) {
					targetScrollY = 0;
				}
				else if (targetScrollY > maxScrollY) {
					targetScrollY = maxScrollY;
				}

				scrollY = targetScrollY;
				dragStartY = py;
			}

		}
		ScrollIndicator.setActive(true);
	}

	/**
	 * When no focusable widget is hit, the release point becomes dragStartY for the next drag or
	 * fling.
	 */
	public void onPointerReleased(int px, int py) {



		int i = itemCount;

		// check if pointer is over some menu item


		while ((--i) >= 0) {

			Widget w = (Widget) items.elementAt(i);

			if (px > w.x &&
					py + scrollY > w.y &&
					px < w.x + w.width &&
					py + scrollY < w.y + w.height &&
					w.focusable) {

				// pass the event to the menu item

				w.onPointerReleased(px - w.x, py + scrollY - w.y);

				return;
			}
		}

		if (!pointerLocked) {

			dragStartY = py;
		}

	}

	/**
	 * Records the drag start point unless the pointer is locked.
	 */
	public final void pointerDown(int px, int py) {


		if (pointerLocked == false) {

			dragStartY = py;
		}


	}

	/**
	 * Draws the shadow image just below screenHeight when TextUtil.shadowEnabled is set.
	 */
	public static void paintHeader(Graphics g) {


		if (TextUtil.shadowEnabled) {
			g.drawImage(Resources.shadowImage, 0, screenHeight + 2, Graphics.TOP | Graphics.LEFT);

		}


	}

	/**
	 * Searches from the end, so among widgets sharing an id the last added is returned; null when
	 * none matches.
	 */
	public Widget findItem(int id) {

		int i = itemCount;

		while ((--i) >= 0) {

			Widget w = (Widget) items.elementAt(i);

			if (w.id == id) {

				return w;
			}
		}

		return null;
	}

	/**
	 * While a list-like first item is selected, its own overlay draws the indicator. Otherwise the
	 * indicator shows selectedItem.
	 */
	public void paintSelected(Graphics g) {

		if (itemCount > 0) {

			if (hasListScreen && ((Widget) items.elementAt(0)).selected) {

				((Widget) items.elementAt(0)).paintOverlay(g);

				return;
			}

		}

		ScrollIndicator.draw(g, selectedItem);
	}

	public void onShow() {

		if (itemCount > 0) {

			// Runs the list's onShow again so the indicator range belongs to the list again.
			if (hasListScreen && ((Widget) items.elementAt(0)).selected) {

				((Widget) items.elementAt(0)).onShow();
			}

		}
	}


	public final int contentHeight() {

		return contentHeight;
	}

	/**
	 * Sets only the scroll limit; the contentHeight field keeps what updateItemLayout last
	 * computed. Example: 500 with screenHeight 320 gives 180.
	 */
	public final void setContentHeight(int height) {

		maxScrollY = height > screenHeight ? height - screenHeight : 0;
	}

	private int contentHeight;
	public int scrollStartY;
	/**
	 * Copy of items.size() that updateItemLayout refreshes. Loops use it, so a change made
	 * straight on items is not seen until the next layout.
	 */
	public int itemCount;
	/**
	 * When set, scrollToItem never scrolls down to reveal an item's bottom.
	 */
	public boolean fixedHeight;
	private String leftLabel;
	private String rightLabel;
	public String title;

	public Vector items;

}
