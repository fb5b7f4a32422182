/*
 * Base of the items a MenuScreen holds: subclasses draw in paint, advance in tick and answer keys
 * pressed or held, while the show, overlay and pointer hooks do nothing unless overridden. The
 * screen field links back to the owner, and isVisible asks Util whether this widget is the one
 * that screen has selected, so a widget not yet on a screen is never visible.
 */
import javax.microedition.lcdui.Graphics;

/**
 * An item of a MenuScreen. x and y are in the screen's content coordinates. The three commands
 * take the place of the screen's commands while the widget is selected. handleKey and keyAccepted
 * return true when the screen should go on with the key (move focus or run a command).
 */
public abstract class Widget
{
  public int x;
  public int y;
  public int width;
  public int height;
  public int id;
  /** The MenuContainer group the widget belongs to, -1 for none. */
  public int group = -1;
  public int depth;
  public MenuScreen screen;
  public boolean enabled = true;
  public boolean focusable;
  public boolean selected;
  public WidgetFactory leftCommand;
  public WidgetFactory rightCommand;
  public WidgetFactory centerCommand;

  public Widget()
  {
  }

  public Widget(int x, int y, int width, int height, boolean enabled)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.enabled = enabled;
  }

  /**
   * True while this widget is the focused item of its screen.
   */
  public boolean isVisible()
  {
    // The null check keeps a widget not yet on a screen from passing null to Util.isSelected.
    return screen != null && Util.isSelected(screen, this);
  }

  public abstract void paint(Graphics g);

  public abstract void tick();

  /** A key pressed while the widget has focus. */
  public abstract boolean handleKey(int key);

  /** A key held down while the widget has focus. */
  public abstract boolean keyAccepted(int key);

  public void onShow()
  {
  }

  public void paintOverlay(Graphics g)
  {
  }

  public void onPointerPressed(int x, int y)
  {
  }

  public void onPointerDragged(int x, int y)
  {
  }

  public void onPointerReleased(int x, int y)
  {
  }
}
