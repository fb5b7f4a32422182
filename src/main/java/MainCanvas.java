/*
 * Draws the app and routes all input. The key and pointer callbacks, paint and the loop thread all
 * lock this canvas, so screens, menus and boxes change under one lock. A key goes to the first
 * message box if one is open, else to the popup menu, else into the pressed flags that the loop
 * hands to the current screen. paint stacks the screen, the title and softkey bars, the loading
 * sign, the menu and the box, so each later layer covers the earlier ones.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The phone's screen. It holds the current MenuScreen and the screens the app registers (0 is the
 * contact list), turns the phone's keys into the indexes that the screens test (0..9 the digits,
 * 12 up, 13 down, 14 left, 15 right, 16 fire, 17 left softkey, 18 right softkey), passes pointer
 * events, ticks and repaints the screen twenty times a second, and draws a message box or a popup
 * menu over it, which then take the keys.
 */
public final class MainCanvas extends Canvas implements Runnable
{
  public static MainCanvas instance;
  /** A switch the server sets with command 5000033. */
  public static boolean featureFlag;
  /** Shows the loading sign, like setWaiting. */
  public boolean busy;
  /**
   * Either this or busy shows the loading sign in paint.
   */
  private boolean waiting;
  boolean running = true;
  final Vector screens = new Vector();
  MenuScreen current;
  MenuModel menu;
  /** The message boxes, the first one shown. */
  final Vector boxes = new Vector();
  /**
   * Indexed 0..20 by index(); keyPressed sets pressed and keyRepeated sets held, which keyReleased
   * clears. This class only sets pressed entries; nothing here clears them.
   */
  private final boolean[] pressed = new boolean[21];
  private final boolean[] held = new boolean[21];
  private final int[] direct = new int[1];

  public MainCanvas()
  {
    instance = this;
    // Full screen comes first, so the sizes read below cover the whole display.
    setFullScreenMode(true);
    MenuScreen.screenWidth = MenuScreen.panelWidth = getWidth();
    MenuScreen.screenHeight = MenuScreen.contentBottom = getHeight();
    // The band above the items shows the screen's title; the grid menu draws below it too.
    MenuScreen.clipTop = MenuScreen.headerOffset = Resources.fontHeight;
    MenuScreen.panelHeight = getHeight() - MenuScreen.clipTop;
    MenuScreen.rightEdge = getWidth() - 6;
    MenuScreen.titleY = getHeight() - Resources.fontHeight + 2;
    Thread loop = new Thread(this);
    loop.setDaemon(true);
    loop.start();
  }

  public void run()
  {
    while (true)
    {
      synchronized (this)
      {
        // Keys reach the screen only when no menu or box is open, since those take keys directly
        // in keyPressed.
        if (running && current != null && menu == null && boxes.isEmpty())
        {
          current.handleKeys(pressed, held, direct);
          current.tickScroll();
        }
      }
      if (running)
        repaint();
      try
      {
        Thread.sleep(50);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  public void goTo(int index)
  {
    showScreen((MenuScreen) screens.elementAt(index));
  }

  public synchronized void showScreen(MenuScreen screen)
  {
    current = screen;
    // A new screen drops the popup menu; open message boxes stay on top.
    menu = null;
    screen.onShow();
    refresh();
  }

  public synchronized void showMenu(MenuModel model, int arrow)
  {
    model.selected = 0;
    model.arrow = arrow;
    menu = model;
    refresh();
  }

  public void refresh()
  {
    repaint();
  }

  public void setWaiting(boolean waiting)
  {
    this.waiting = waiting;
    refresh();
  }

  public synchronized void show(MessageBox box)
  {
    boxes.addElement(box);
    refresh();
  }

  public void showMessage(String text)
  {
    alert(text, null, 1);
  }

  /**
   * A box whose first line is the title.
   */
  public void showMessage(String text, String title)
  {
    // On a 240 px screen the lines wrap at 210 px.
    String[] lines = TextUtil.wrap(text, MenuScreen.screenWidth - 30);
    String[] titled = new String[lines.length + 1];
    titled[0] = title;
    System.arraycopy(lines, 0, titled, 1, lines.length);
    show(new MessageBox(titled, null, ok(), null));
  }

  /**
   * A text box, with the image under the text when there is one.
   */
  public void alert(String text, Image image, int kind)
  {
    MessageBox box = new MessageBox(text, null, ok(), null);
    if (image != null)
    {
      Resources.icon = new ImageDrawer(image);
      box.setShowIcon(true);
    }
    show(box);
  }

  static WidgetFactory ok()
  {
    return new WidgetFactory("OK", null);
  }

  private int index(int keyCode)
  {
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
      return keyCode - KEY_NUM0;
    // The raw codes -6 and -7 become the softkey indexes 17 and 18 before any game action is asked
    // for.
    if (keyCode == -6)
      return 17;
    if (keyCode == -7)
      return 18;
    switch (getGameAction(keyCode))
    {
    case UP:
      return 12;
    case DOWN:
      return 13;
    case LEFT:
      return 14;
    case RIGHT:
      return 15;
    case FIRE:
      return 16;
    }
    return -1;
  }

  protected synchronized void keyPressed(int keyCode)
  {
    int key = index(keyCode);
    if (key < 0)
      return;
    if (!boxes.isEmpty())
    {
      MessageBox box = (MessageBox) boxes.elementAt(0);
      // Fire, left and right softkey press the box's centre, left or right button; other keys pass
      // null, which close ignores, so the box stays.
      close(key == 16 ? box.centreButton : key == 17 ? box.leftButton : key == 18 ? box.rightButton : null);
    }
    else if (menu != null)
    {
      // Up and down move with wraparound, fire or the left softkey picks, and the right softkey
      // closes the menu.
      if (key == 12 || key == 13)
        menu.move(key == 12 ? -1 : 1);
      else if (key == 16 || key == 17)
        pick(menu.selected);
      else if (key == 18)
        menu = null;
    }
    else
      pressed[key] = true;
    refresh();
  }

  protected synchronized void keyRepeated(int keyCode)
  {
    int key = index(keyCode);
    if (key >= 0 && menu == null && boxes.isEmpty())
      held[key] = true;
  }

  protected synchronized void keyReleased(int keyCode)
  {
    int key = index(keyCode);
    // Cleared even while a box or menu is open, so a key let go under one does not stay held.
    if (key >= 0)
      held[key] = false;
  }

  /** Closes the shown box with one of its buttons, running the button's action. */
  private void close(WidgetFactory button)
  {
    if (button == null)
      return;
    // The box leaves before its action runs, so the action already sees the next box, if any, as
    // the shown one.
    boxes.removeElementAt(0);
    if (button.listener != null)
      button.listener.perform();
  }

  private void pick(int index)
  {
    Action action = menu.get(index).listener;
    // Cleared before perform, so an action that opens another menu, such as MoveToGroupAction,
    // keeps it.
    menu = null;
    if (action != null)
      action.perform();
  }

  /**
   * The screens and widgets take a touch's start in onPointerReleased, where they note the drag
   * origin, and its end in onPointerPressed, where a tap acts or a drag ends.
   */
  protected synchronized void pointerPressed(int x, int y)
  {
    if (!boxes.isEmpty() || menu != null)
      return;
    // y is shifted into screen space below the title band: with clipTop 18, a touch at y 30
    // reaches the screen as 12.
    current.pointerDown(x, y - MenuScreen.clipTop);
    current.onPointerReleased(x, y - MenuScreen.clipTop);
  }

  protected synchronized void pointerDragged(int x, int y)
  {
    if (boxes.isEmpty() && menu == null)
      current.onPointerDragged(x, y - MenuScreen.clipTop);
  }

  /**
   * A tap ends on release: it picks a menu line (outside the menu, closes it), closes a box, or
   * goes to the screen.
   */
  protected synchronized void pointerReleased(int x, int y)
  {
    if (!boxes.isEmpty())
      close(((MessageBox) boxes.elementAt(0)).centreButton);
    else if (menu != null)
    {
      int line = (y - menu.top()) / TextUtil.rowSpacing;
      if (y >= menu.top() && line < menu.size())
        pick(line);
      else
        menu = null;
    }
    else
      current.onPointerPressed(x, y - MenuScreen.clipTop);
    refresh();
  }

  protected synchronized void paint(Graphics g)
  {
    int width = getWidth();
    int height = getHeight();
    g.setClip(0, 0, width, height);
    g.setColor(0x0E1E26);
    g.fillRect(0, 0, width, height);
    paintBar(g, height - Resources.fontHeight, Resources.fontHeight);
    if (current != null)
    {
      current.paint(g);
      // The screen may leave a narrower clip, so it is reset before the title band is drawn.
      g.setClip(0, 0, width, height);
      paintBar(g, 0, MenuScreen.clipTop);
      g.setColor(0xFFFFFF);
      TextUtil.getFont(TextUtil.titleFont).drawString(current.subtitle, 4, 2, g);
    }
    if (waiting || busy)
    {
      g.setColor(0xFFFFFF);
      TextUtil.getFont(TextUtil.defaultFont).drawString(Strings.loadingText(), width >> 1, height >> 1, 2, g);
      Resources.imageDrawer.draw(g, width >> 1, (height >> 1) - 16);
    }
    if (menu != null)
      menu.paint(g);
    if (!boxes.isEmpty())
    {
      // The softkey bar is painted again so the box's buttons sit on a bar that covers the menu
      // and the loading sign.
      paintBar(g, height - Resources.fontHeight, Resources.fontHeight);
      ((MessageBox) boxes.elementAt(0)).paint(g);
    }
  }

  /** The band of the softkeys at the bottom, or of the title at the top. */
  private void paintBar(Graphics g, int top, int barHeight)
  {
    g.setColor(0x1C3440);
    g.fillRect(0, top, getWidth(), barHeight);
  }
}
