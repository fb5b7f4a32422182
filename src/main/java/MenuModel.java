/*
 * A popup menu over a Vector of WidgetFactory commands: MainCanvas sets selected and arrow in
 * showMenu, moves the selection with move and runs get(selected).listener on a pick. top anchors
 * the box to the bottom, so more lines grow it upward.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A popup menu of commands, drawn above the softkeys in a box whose arrow points where it was
 * opened from (Util.drawArrowBox: 0 the centre, 1 the right, other values the left). The vector
 * is kept, so a command taken out of it leaves the menu.
 */
public final class MenuModel
{
  private final Vector items;
  int selected;
  int arrow;

  public MenuModel(Vector items)
  {
    this.items = items;
  }

  int size()
  {
    return items.size();
  }

  WidgetFactory get(int index)
  {
    return (WidgetFactory) items.elementAt(index);
  }

  /** The y of the first line. */
  int top()
  {
    return MenuScreen.screenHeight - Resources.fontHeight - 10 - size() * TextUtil.rowSpacing;
  }

  void move(int step)
  {
    selected = (selected + step + size()) % size();
  }

  void paint(Graphics g)
  {
    String[] lines = new String[size()];
    for (int i = 0; i < lines.length; i++)
      lines[i] = get(i).text;
    Util.drawArrowBox(g, 14, top(), MenuScreen.screenWidth - 28, lines.length * TextUtil.rowSpacing, lines, arrow);
    g.setColor(0x3CC1FF);
    g.drawRect(11, top() + selected * TextUtil.rowSpacing - 1, MenuScreen.screenWidth - 25, TextUtil.rowSpacing);
  }
}
