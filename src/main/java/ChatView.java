/*
 * Shows a scrolling chat log of wrapped text lines, links and inline icons, with a keyboard
 * selection and touch dragging. addText and addMessage split incoming text into lines whose first
 * char encodes the line type, append them to lines, recompute maxScroll and refresh the shared
 * ScrollIndicator through onShow. Keys and pointer events move scrollTarget, or scrollPos directly
 * during a drag. tick eases scrollPos toward scrollTarget and derives firstVisibleLine, which
 * paint uses to draw only the lines near the view. getSelectedText rebuilds the plain text of the
 * message under the selection.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatView extends Widget {
    /**
     * Scroll offset in pixels that tick eases scrollPos toward; keys and pointer events change it.
     */
    private int scrollTarget;
    private int scrollAccel;
    /**
     * Carries over between ticks; tick keeps only its low four bits each time.
     */
    private int scrollVelocity;
    private int scrollPos;
    /**
     * Largest scroll offset, 8 + (lineCount - visibleLines + 2) * lineHeight; it is negative when
     * every line fits.
     */
    private int maxScroll;
    /**
     * Display lines as Strings; a first char of 31000 or more is a type marker (31000 + type), and
     * getSelectedText treats such a line as the start of a message.
     */
    private Vector lines;
    private int visibleLines;
    private int firstVisibleLine;
    /**
     * Index into lines of the highlighted line; -1 means nothing is selected, and it stays -1
     * until key 13 is pressed.
     */
    private int selectedLine = -1;
    /**
     * Scratch value: the wrapped-line count in addText and addMessage, and the end line index in
     * paint.
     */
    private int drawLimit;
    private int lineLength;
    private int lineCount;
    private Integer currentFont;
    private int textColor;
    private String segment;
    /**
     * Index in the current line after which the next text run starts; it moves at each sender or
     * icon marker.
     */
    private int segmentStart;
    private int drawX;
    /**
     * Tick counter cycling from 0 to 22, used to bob icons.
     */
    private int animFrame;
    /**
     * Set once a drag moves more than one pixel; onPointerPressed clears it and applies the fling.
     */
    private boolean dragging;
    private int pointerX;
    private int pointerY;

    /**
     * True when scrollPos is more than maxScroll - 20, so it is always true while maxScroll is
     * under 20, as with few lines.
     */
    public final boolean isNearBottom() {
        if (scrollPos > maxScroll - 20) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * visibleLines counts two lines beyond those that fit: h 200 with lineHeight 20 gives 12.
     */
    public ChatView(int x, int y, int w, int h) {
        super(0, 0, w, h, true);
        this.focusable = true;
        this.enabled = false;
        this.visibleLines = (h / TextUtil.lineHeight) + 2;
        this.lines = new Vector();
        this.centerCommand = new WidgetFactory("Chat", null);
    }

    public final void addText(String text, int lineType) {
        int httpIdx;
        // split links off into lines of their own
        while ((httpIdx = text.indexOf("http://")) > 0 || (httpIdx = text.indexOf("vtp://")) > 0) {
            addText(text.substring(0, httpIdx), lineType);
            text = text.substring(httpIdx);
            int spaceIdx;
            if ((spaceIdx = text.indexOf(" ")) == -1) {
                break;
            }
            // The recursive call sends the link alone down the link branch; the remainder keeps
            // its leading space and is scanned again.
            addText(text.substring(0, spaceIdx), lineType);
            text = text.substring(spaceIdx);
        }
        if (!text.startsWith("http://") && !text.startsWith("vtp://")) {
            String[] wrapped = TextUtil.wrap(text, width - 100);
            drawLimit = wrapped.length;
            int i = 0;
            // first char of each line encodes its type as 31000 + type
            while (i < drawLimit) {
                wrapped[i] = (char) (31000 + lineType) + wrapped[i];
                i++;
            }

            i = 0;
            while (i < drawLimit) {
                if (wrapped[i].length() > 0) {
                    lines.addElement(wrapped[i]);
                }
                i++;
            }
        } else {
            // The marker is 31000 + 100, so paint draws this line in the highlight font and
            // colour.
            lines.addElement('\u797c' + text);
        }
        lineCount = lines.size();
        // Example: 30 lines, 10 visible and lineHeight 20 give 8 + 22 * 20 = 448 pixels.
        maxScroll = (8 + (lineCount - visibleLines + 2) * TextUtil.lineHeight);
        onShow();
    }

    /**
     * A decoded message starting with http is shown as a sender line carrying Texts.linkMessage(),
     * followed by the link on its own type 100 line. Any other message has its icon codes
     * converted and is wrapped to width - 8 with the sender prefixed.
     */
    public final void addMessage(String sender, String message, int type) {
        if ((message = TextCodec.decode(message)).startsWith("http")) {
            addMessage(sender, Texts.linkMessage(), type);
            lines.addElement('\u797c' + message);
            lineCount = lines.size();
            maxScroll = (8 + (lineCount - visibleLines + 2) * TextUtil.lineHeight);
            onShow();
            return;
        }

        // paint draws chars of 30000 and above as icons, and getSelectedText maps them back
        // through TextUtil.iconCodes.
        message = TextUtil.encodeIcons(message, true);
        // '\u7d00' marks the end of the sender name
        String[] wrapped = TextUtil.wrap((char) (31000 + type) + sender + ": \u7d00" + message, width - 8);
        drawLimit = wrapped.length;

        int i = 0;
        while (i < drawLimit) {
            if (wrapped[i].length() > 0) {
                lines.addElement(wrapped[i]);
            }
            i++;
        }

        lineCount = lines.size();
        maxScroll = (8 + (lineCount - visibleLines + 2) * TextUtil.lineHeight);
        onShow();
    }

    /**
     * Key 12 moves the selection and scrollTarget one line toward the top, and key 13 one line
     * toward the bottom. scrollTarget is held between -lineHeight and maxScroll, and key 12 never
     * moves selectedLine below 0. Every key returns true, handled or not.
     */
    public final boolean handleKey(int keyCode) {
        if (keyCode == 12) {
            if (selectedLine > 0) {
                selectedLine--;
            }
            scrollTarget -= TextUtil.lineHeight;
            if (scrollTarget < -TextUtil.lineHeight)
                scrollTarget = -TextUtil.lineHeight;
            ScrollIndicator.setActive(true);
        } else if (keyCode == 13) {
            if (selectedLine < lineCount - 1) {
                selectedLine++;
            }
            scrollTarget += TextUtil.lineHeight;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            ScrollIndicator.setActive(true);
        }
        return true;
    }

    /**
     * Passes every key to handleKey and always reports it as accepted.
     */
    public final boolean keyAccepted(int keyCode) {
        handleKey(keyCode);
        return true;
    }

    /**
     * Draws in content coordinates: after the translate, line n sits at y = n * lineHeight,
     * shifted up by scrollPos and down 3 pixels. The matching translate at the end restores the
     * origin for later painting.
     */
    public final void paint(Graphics g) {
        g.setClip(x, y, width, height);
        g.translate(0, -scrollPos + 3);

        // The highlight behind the selected line is drawn before the text, so the text lies on top
        // of it.
        if (selectedLine != -1) {
            currentFont = TextUtil.defaultFont;
            textColor = 0xFFFFFF;
            g.setColor(0x01050A);
            g.fillRoundRect(3, selectedLine * TextUtil.lineHeight, width - 6, TextUtil.lineHeight, 5, 5);
        }

        // Starts one line above firstVisibleLine; the bounds check skips indexes outside 0 to
        // lineCount - 1, such as the negative start that scrollToEnd can leave.
        drawLimit = (firstVisibleLine + visibleLines);
        int lineIdx = firstVisibleLine - 1;
        while (lineIdx < drawLimit) {
            if (lineIdx >= 0 && lineIdx < lineCount) {
                String line = (String)lines.elementAt(lineIdx);
                lineLength = line.length();
                if (lineLength != 0) {
                    int charIdx = 0;
                    textColor = 0xFFFFFF;
                    currentFont = TextUtil.defaultFont;
                    // A marker char picks the style: types 0 and 100 use the highlight font in
                    // light blue, while 1, 2 and any other type keep the default white. The marker
                    // itself is skipped.
                    if (line.charAt(0) >= 31000) {
                        int type = line.charAt(0) - 31000;
                        if (type == 0 || type == 100) {
                            currentFont = TextUtil.highlightFont;
                            textColor = 0x3CC1FF;
                        } else if (type == 1 || type == 2) {
                            currentFont = TextUtil.defaultFont;
                            textColor = 0xFFFFFF;
                        }
                        charIdx = 1;
                    }

                    drawX = 6;
                    segmentStart = 0;
                    int i = charIdx;
                    while (i < lineLength) {
                        char ch;
                        // At the sender end marker, the text after the type marker is drawn in the
                        // type's style, and everything after it falls back to the default white.
                        if ((ch = line.charAt(i)) == '\u7d00') {
                            segment = line.substring(1, i);
                            g.setColor(textColor);
                            TextUtil.getFont(currentFont).drawString(segment, drawX, lineIdx * TextUtil.lineHeight, g);
                            drawX += TextUtil.stringWidth(segment);
                            textColor = 0xFFFFFF;
                            currentFont = TextUtil.defaultFont;
                            segmentStart = i;
                        } else if (ch >= '\u7530') {
                            // chars from 30000 on stand for icons
                            segment = line.substring(segmentStart + 1, i);
                            g.setColor(textColor);
                            TextUtil.getFont(currentFont).drawString(segment, drawX, lineIdx * TextUtil.lineHeight, g);
                            drawX += TextUtil.stringWidth(segment);
                            // Icon n sits at x = n*18 in the strip. It is centred in a
                            // 20-pixel slot, and it rises 1 pixel while animFrame is below 11.
                            int iconIdx = ch - 30000;
                            g.drawRegion(Resources.iconStrip, iconIdx * 18, 0, 18, 18, 0, drawX + 10, lineIdx * TextUtil.lineHeight + (TextUtil.lineHeight >> 1) + (animFrame < 11 ? -1 : 0), Graphics.HCENTER | Graphics.VCENTER);
                            drawX += 20;
                            segmentStart = i;
                        }
                        i++;
                    }

                    // Draws whatever remains after the last marker.
                    g.setColor(textColor);
                    TextUtil.getFont(currentFont).drawString(line.substring(segmentStart, lineLength), drawX, lineIdx * TextUtil.lineHeight, g);
                }
            }
            lineIdx++;
        }

        g.translate(0, (scrollPos - 3));
    }

    /**
     * Eases scrollPos toward scrollTarget by about half the remaining gap each tick, since accel
     * is the gap * 4 and the position moves by velocity / 8. Example: pos 0, target 100 and
     * velocity 0 give velocity 400 and pos 50, and 400 & 15 = 0 is kept. The next tick gives pos
     * 75 and keeps 200 & 15 = 8.
     */
    public final void tick() {
        if (scrollPos != scrollTarget) {
            scrollAccel = (scrollTarget - scrollPos) << 2;
            scrollVelocity += scrollAccel;
            scrollPos += (scrollVelocity >> 3);
            scrollVelocity &= 15;
            // Clamped to maxScroll before 0, so a negative maxScroll still leaves scrollPos at 0.
            if (scrollPos > maxScroll)
                scrollPos = maxScroll;
            if (scrollPos < 0) {
                scrollPos = 0;
            }
            // Example: scrollPos 75 and lineHeight 20 give 75 / 20 - 1 = 2.
            firstVisibleLine = (scrollPos / TextUtil.lineHeight - 1);
            if (firstVisibleLine < 0) {
                firstVisibleLine = 0;
            }
        }
        // animFrame counts from 0 to 22 and wraps, 23 ticks per cycle; paint lifts icons during
        // the first 11.
        if (animFrame++ > 21) {
            animFrame = 0;
        }
    }

    /**
     * Turns the shared indicator on, with lineCount as its range, once y + lineCount * (lineHeight
     * + 2) reaches height. With y 0, lineHeight 20 and height 200, ten lines switch it on (220),
     * while nine give 198 and leave it off.
     */
    public final void onShow() {
        if (y + lineCount * (TextUtil.lineHeight + 2) >= height) {
            ScrollIndicator.enabled = true;
            ScrollIndicator.setRange(lineCount);
        } else {
            ScrollIndicator.enabled = false;
        }
    }

    /**
     * Marks selectedLine on the shared indicator; it is -1 when nothing is selected.
     */
    public final void paintOverlay(Graphics g) {
        ScrollIndicator.draw(g, selectedLine);
    }

    /**
     * Records the position that onPointerDragged measures movement from.
     */
    public final void onPointerReleased(int px, int py) {
        pointerX = px;
        pointerY = py;
    }

    /**
     * Ends a drag with a fling: scrollTarget moves a further eight times the offset since the last
     * recorded position, so 5 pixels upward adds 40. It is then clamped to 0..maxScroll, and tick
     * reaches it gradually.
     */
    public final void onPointerPressed(int px, int py) {
        if (dragging) {
            dragging = false;
            scrollTarget -= ((py - pointerY) << 3);
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
        }
        ScrollIndicator.setActive(true);
    }

    /**
     * Acts only once ChatListScreen.absValue of the x or y offset from the last recorded position
     * exceeds 1. The content then follows the pointer one to one: scrollPos is set directly,
     * skipping tick's easing, and the new position becomes the reference for the next event.
     */
    public final void onPointerDragged(int px, int py) {
        if (ChatListScreen.absValue(px - pointerX) > 1 || ChatListScreen.absValue(py - pointerY) > 1) {
            dragging = true;
            scrollTarget -= (py - pointerY);
            // maxScroll first, as in tick: it is negative when all lines fit.
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            scrollPos = scrollTarget;
            firstVisibleLine = (scrollPos / TextUtil.lineHeight - 1);
            if (firstVisibleLine < 0) {
                firstVisibleLine = 0;
            }
            pointerX = px;
            pointerY = py;
        }
        ScrollIndicator.setActive(true);
    }

    /**
     * firstVisibleLine goes negative when fewer than visibleLines lines exist, and paint skips
     * those indexes. tick then eases scrollPos to maxScroll.
     */
    public final void scrollToEnd() {
        firstVisibleLine = lineCount - visibleLines;
        selectedLine = lineCount - 1;
        scrollTarget = maxScroll;
    }

    /**
     * Returns the stored line as it is, markers included.
     */
    public final String getSelectedLine() {
        if (selectedLine == -1) {
            return Util.emptyText;
        }
        return (String)lines.elementAt(selectedLine);
    }

    /**
     * Collects the whole message holding the selected line. It walks back to the nearest line
     * whose first char is 31000 or more, then forward to the line before the next such line or to
     * the last line, and joins them with spaces.
     */
    public final String getSelectedText() {
        if (this.selectedLine == -1) return Util.emptyText;
        int startLine = this.selectedLine;
        int endLine = startLine;
        // walk back to the line that starts the message
        for (; ((String)this.lines.elementAt(startLine)).charAt(0) < '\u7918'; --startLine) {
            if (startLine <= 0) {
                startLine = 0;
                break;
            }
        }
        // walk forward to the last line of the message
        while (true) {
            if (endLine > startLine && ((String)this.lines.elementAt(endLine)).charAt(0) >= '\u7918') {
                if (--endLine < 0) {
                    endLine = 0;
                }
                break;
            }
            if (endLine >= this.lineCount - 1) {
                endLine = this.lineCount - 1;
                break;
            }
            ++endLine;
        }
        if (endLine < startLine) {
            endLine = startLine;
        }
        String result = Util.emptyText;
        for (int line = startLine; line <= endLine; ++line) {
            result = result + this.lines.elementAt(line) + " ";
        }
        // Each char of 31000 or more that the scan meets cuts off itself and the text before it.
        // On a message line this drops the type marker and the sender prefix ending at the 32000
        // marker.
        int i = 0;
        while (i < result.length()) {
            if (result.charAt(i) >= '\u7918') {
                result = result.substring(i + 1);
            }
            ++i;
        }
        // Icon chars map back through TextUtil.iconCodes by their offset from 30000. An exception,
        // such as an index outside that array, returns the text with the replacements made so far.
        try {
            int k = 0;
            // turn icon chars back into their text codes
            while (k < result.length()) {
                if (result.charAt(k) >= '\u7530') {
                    result = result.substring(0, k) + TextUtil.iconCodes[result.charAt(k) - 30000] + result.substring(k + 1);
                }
                ++k;
            }
        }
        catch (Exception ignored) {}
        return result;
    }
}
