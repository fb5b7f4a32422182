/*
 * Static helpers for menu screens cover selecting, showing and hiding input forms, money
 * formatting and title wrapping. Others draw framed icons and speech-bubble boxes with inline
 * icons, delete record stores and size layouts once. The public static layout fields are written
 * by measureText and layoutItems. layoutItems fills its fields only on its first effective call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class Util
{
    /**
     * The one-space text that isEmptyField counts as empty.
     */
    private static String separator = " ";

    public static String emptyText = "";
    /**
     * Label x positions written by measureText.
     */
    public static int centerLabelX;
    public static int rightLabelX;
    /**
     * Row geometry filled by layoutItems; itemHeight also marks whether it has already run.
     */
    public static int leftOffset;
    public static int rightOffset;
    public static int itemWidth;
    public static int itemHeight;
    public static int minWidth;
    public static int minHeight;

    /**
     * Selects the first index whose item equals the widget, but only if the widget is enabled, and
     * scrolls it into view. It returns false when the widget is absent or disabled, leaving the
     * selection unchanged.
     */
    public static boolean selectItem(MenuScreen menuScreen, Widget widget)
    {
        for (int i = 0; i < menuScreen.itemCount; i++)
        {
            if ((widget.equals(menuScreen.items.elementAt(i))) && (widget.enabled))
            {
                menuScreen.setSelected(i);
                menuScreen.scrollToItem(menuScreen.getSelected());
                return true;
            }
        }
        return false;
    }

    public static boolean isSelected(MenuScreen screen, Widget widget)
    {
        // Any exception, such as an out-of-range selected index, is reported as not selected.
        try
        {
            Widget item = (Widget)screen.items.elementAt(screen.getSelected());
            if (!item.equals(widget))
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public static void showForm(MenuScreen screen, Form form)
    {
        form.enabled = true;
        // Moves the form on screen, its top a font height plus two paddings above the panel
        // bottom, before selecting it.
        form.y = (MenuScreen.panelHeight - Resources.fontHeight - 2 * TextUtil.padding);
        selectItem(screen, form);
    }

    public static void hideForm(MenuScreen menuScreen, Form form)
    {
        form.enabled = false;
        // Parks the form below the screen, then selects the first enabled item so focus leaves the
        // now-disabled form.
        form.y = (MenuScreen.screenHeight + 1000);
        for (int i = 0; i < menuScreen.itemCount; i++)
        {
            Widget item;
            if ((item = (Widget)menuScreen.items.elementAt(i)).enabled)
            {
                selectItem(menuScreen, item);
                break;
            }
        }
        form.setValue(emptyText);
    }

    public static boolean isFormItem(Widget widget)
    {
        // True only for a Form whose active flag is set.
        if ((widget instanceof Form) && ((Form) widget).active)
            return true;
        return false;
    }

    /**
     * Inserts a dot every three digits counting from the right, then appends " $". For 1234567 the
     * walk from the last index hits a third digit at index 4, giving "1234.567", and again at
     * index 1, giving "1.234.567". For 123 the third digit is at index 0, where no dot goes, so
     * the result is "123 $".
     */
    public static String formatNumber(long num, boolean b)
    {
        StringBuffer formatted = new StringBuffer(Long.toString(num));
        int digitCount = 0;
        int length = formatted.length();
        while (--length >= 0)
        {
            if (++digitCount == 3)
            {
                digitCount = 0;
                if (length != 0)
                    formatted.insert(length, ".");
            }
        }
        formatted.append(" $");
        return formatted.toString();
    }

    public static void setTitleIndex(MenuScreen menuScreen, int index)
    {
        // index is the wrap width; only the first wrapped line becomes the subtitle.
        menuScreen.subtitle = TextUtil.wrap(menuScreen.title, index)[0];
        MainCanvas.instance.refresh();
    }

    public static void setTitleText(MenuScreen menuScreen, String t)
    {
        // Keeps the first line of the text wrapped to the screen width minus 30 pixels.
        menuScreen.subtitle = TextUtil.wrap(t, MenuScreen.screenWidth - 30)[0];
        MainCanvas.instance.refresh();
    }

    public static void drawIcon(Graphics g, int x, int y, int index)
    {
        // Fills a 24-pixel square and draws a 25-pixel frame, both starting a few pixels up and
        // left of the 18-pixel icon drawn at x, y.
        g.setColor(0x060C10);
        g.fillRect(x - 3, y - 3, 24, 24);
        g.setColor(0xDDF3FF);
        Button.drawFrame(g, x - 4, y - 4, 25, 25);

        // The sheet holds 18-pixel icons side by side, and index picks the column.
        g.drawRegion(Resources.iconStrip, index * 18, 0, 18, 18, 0, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
    }

    public static void drawArrowBox(Graphics g, int x, int y, int w, int h, String[] text, int arrow)
    {
        g.setColor(0x060C10);
        g.fillRect(x - 3, y - 1, w + 1, h + 1);
        g.setColor(0xDDF3FF);
        Button.drawFrame(g, x - 4, y - 2, w + 2, h + 2);
        // arrow selects the pointer: 0 below the centre, 1 below near the right edge, 2 above the
        // centre, any other value below near the left edge.
        if (arrow == 0)
        {
            int center = x + (w >> 1);
            g.setColor(0x060C10);
            g.fillTriangle(center - 3, y + h - 2, center, y + h + 5, center + 3, y + h - 2);
            g.setColor(0xDDF3FF);
            g.drawLine(center - 3, y + h, center, y + h + 5);
            g.drawLine(center, y + h + 5, center + 3, y + h);
        }
        else if (arrow == 1)
        {
            // The pointer sits w/6 in from the right edge but never closer than 7 pixels, so w =
            // 60 gives x + 50 and w = 30 gives x + 23.
            int center = x + w - (w / 6 < 7 ? 7 : w / 6);
            g.setColor(0x060C10);
            g.fillTriangle(center - 3, y + h - 2, center + 4, y + h + 5, center + 4, y + h - 2);
            g.setColor(0xDDF3FF);
            g.drawLine(center - 2, y + h, center + 3, y + h + 5);
            g.drawLine(center + 3, y + h + 5, center + 3, y + h);
        }
        else if (arrow == 2)
        {
            int center = x + (w >> 1);
            g.setColor(0x060C10);
            g.fillTriangle(center - 3, y - 1, center, y - 7, center + 3, y - 1);
            g.setColor(0xDDF3FF);
            g.drawLine(center - 3, y - 2, center, y - 7);
            g.drawLine(center, y - 7, center + 3, y - 2);
        }
        else
        {
            // The left pointer sits w/6 in from x.
            int center = x + w / 6;
            g.setColor(0x060C10);
            g.fillTriangle(center - 3, y + h - 2, center - 3, y + h + 5, center + 4, y + h - 2);
            g.setColor(0xDDF3FF);
            g.drawLine(center - 3, y + h, center - 3, y + h + 5);
            g.drawLine(center - 3, y + h + 5, center + 2, y + h);
        }
        // Each text line is drawn one rowSpacing lower, with plain runs between icon characters
        // drawn as separate segments.
        int lineCount = text.length;
        for (int i = 0; i < lineCount; i++)
        {
            String line = text[i];
            int cursorX = x;
            int len = line.length();
            int segmentStart = 0;
            for (int charIdx = 0; charIdx < len; charIdx++)
            {
                char c = line.charAt(charIdx);
                // Characters from 30000 upward stand for inline icons
                if ('\u7530' <= c)
                {
                    String segment = line.substring(segmentStart, charIdx);
                    TextUtil.getFont(TextUtil.fontId).drawString(segment, cursorX, y + i * TextUtil.rowSpacing, g);
                    cursorX += TextUtil.stringWidth(segment);
                    // Icon column is the char minus 30000. It is centred 10 pixels right of the
                    // cursor, mid-row.
                    g.drawRegion(Resources.iconStrip, (c - 30000) * 18, 0, 18, 18, 0, cursorX + 10, y + i * TextUtil.rowSpacing + (TextUtil.rowSpacing >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    // Each icon takes 20 pixels of width, and the next segment starts after the
                    // icon character.
                    cursorX += 20;
                    segmentStart = charIdx + 1;
                }
            }
            // Draws whatever follows the last icon, or the whole line when it has none.
            TextUtil.getFont(TextUtil.fontId).drawString(line.substring(segmentStart, len), cursorX, y + i * TextUtil.rowSpacing, g);
        }
    }

    public static int orDefault(int a)
    {
        // Zero becomes 0xFFFFFF, white; any other value is returned unchanged.
        if (a == 0)
            a = 0xFFFFFF;
        return a;
    }

    public static void clearSelection(Widget widget)
    {
        // A widget not attached to a screen is skipped.
        if (widget.screen != null)
            widget.screen.titleDirty = true;
    }

    public static void measureText(String label, String value)
    {
        // rightLabelX right-aligns value 4 pixels from the panel edge. centerLabelX centres label,
        // the shift applying to the whole difference, so panel 176 and label width 40 give 68.
        rightLabelX = (MenuScreen.panelWidth - TextUtil.stringWidth(value) - 4);
        centerLabelX = (MenuScreen.panelWidth - TextUtil.stringWidth(label) >> 1);
    }

    /**
     * Deletes every record store, or only those not starting with "xkown" when keepOwn is true.
     */
    public static final void deleteRecordStores(boolean keepOwn)
    {
        String[] recordStores = RecordStore.listRecordStores();
        if (recordStores != null)
            try
            {
                // Deletes from the end of the list; an exception from any deletion ends the loop,
                // so the stores not yet reached are kept.
                int i = recordStores.length;
                while (--i >= 0)
                {
                    if ((!keepOwn) || (!recordStores[i].startsWith("xkown")))
                        RecordStore.deleteRecordStore(recordStores[i]);
                }
            }
            catch (Exception e)
            {
            }
    }

    public static boolean isEmptyField(Widget widget)
    {
        ScrollLabel sl;
        // Only a ScrollLabel can count as empty: text of length zero or a single space. Any other
        // widget gives false.
        if (((widget instanceof ScrollLabel)) && (((sl = (ScrollLabel)widget).text.length() == 0) || (sl.text.equals(separator))))
            return true;
        return false;
    }

    public static void layoutItems(int width, int height)
    {
        // Once itemHeight is nonzero, later calls change nothing, whatever their arguments.
        if (itemHeight != 0)
            return;
        // Height is 60 percent of the panel width less 8, capped by height; width takes the rest
        // after a 13-pixel gap and an 8-pixel margin, capped by width. A 176 panel with large
        // limits gives itemHeight 97, itemWidth 58, leftOffset (8 >> 1) - 2 = 2 raised to 6, and
        // rightOffset 77.
        itemHeight = (MenuScreen.panelWidth * 6 / 10 - 8);
        if (itemHeight > height)
            itemHeight = height;
        itemWidth = (MenuScreen.panelWidth - itemHeight - 13 - 8);
        if (itemWidth > width)
            itemWidth = width;
        leftOffset = ((MenuScreen.panelWidth - (itemHeight + itemWidth + 13) >> 1) - 2);
        if (leftOffset < 6)
            leftOffset = 6;
        rightOffset = (leftOffset + itemWidth + 13);
        // The narrow-screen shift comes after rightOffset is set, so only leftOffset moves by 7.
        if (MenuScreen.screenWidth < 135)
            leftOffset -= 7;
    }
}
