/*
 * Two stateless helpers that screens call to draw: a frame in the current colour and a selection
 * panel in fixed colours.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A widget that is pressed; MenuContainer gives it one extra pixel above. The static helpers draw
 * the frames and highlight panels that every screen uses.
 */
public abstract class Button extends Widget
{
  /**
   * A rectangle with its corners cut by one pixel, in the current colour.
   */
  public static void drawFrame(Graphics g, int x, int y, int w, int h)
  {
    // Edges stop one pixel short of each corner; for example, x 0 and w 10 give edges at columns 0
    // and 10.
    g.drawLine(x + 1, y, x + w - 1, y);
    g.drawLine(x + 1, y + h, x + w - 1, y + h);
    g.drawLine(x, y + 1, x, y + h - 1);
    g.drawLine(x + w, y + 1, x + w, y + h - 1);
  }

  /**
   * The highlight behind a selected item: a dark rounded panel with a light edge.
   */
  public static void drawPanel(Graphics g, int x, int y, int w, int h)
  {
    g.setColor(0x01050A);
    g.fillRoundRect(x, y, w, h, 8, 8);
    g.setColor(0x90A1A9);
    g.drawRoundRect(x, y, w, h, 8, 8);
  }
}
