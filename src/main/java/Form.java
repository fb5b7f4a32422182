/*
 * Draws a one-line text field and routes the fire key. On an empty field, submit opens a MIDP
 * TextBox whose OK returns through applyInput, which stores the text and runs bindAction under the
 * canvas's lock. With text in the field, fire runs fireCommand or is left to the screen. paint
 * scrolls a long text so its end stays visible.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field, also used as a panel that Util.showForm and Util.hideForm put on a
 * screen and take off. Fire on the empty field opens the phone's text box (submit); OK there puts
 * the text in the field and runs bindAction. Fire on a field with text runs fireCommand when one
 * is chosen, else the screen's command for fire.
 */
public final class Form extends Widget
{
  private String value = Util.emptyText;
  /** While set, the field keeps the focus. */
  public boolean active = true;
  /** A long text shows its end rather than its start. */
  public boolean scrollable = true;
  public Action bindAction;
  public Action backAction;
  public WidgetFactory fireCommand;

  public Form()
  {
    focusable = true;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setBounds(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * A pasted text: it takes the field's place and the field takes the focus.
   */
  public void setDraft(String text)
  {
    setValue(text);
    if (screen != null)
      Util.selectItem(screen, this);
  }

  public void submit()
  {
    // The box takes at most 500 characters; MIDP's TextBox rejects a longer starting value with
    // IllegalArgumentException.
    TextBox box = new TextBox(null, value, 500, TextField.ANY);
    box.addCommand(new Command("OK", Command.OK, 1));
    box.addCommand(new Command("Cancel", Command.CANCEL, 1));
    box.setCommandListener(new TextInputListener(this, box));
    Display.getDisplay(Xuka.instance).setCurrent(box);
  }

  /**
   * The text box's OK, on the phone's event thread: it takes the canvas's lock like the keys do.
   */
  public void applyInput(String text)
  {
    // The key callbacks, the canvas loop and paint hold this same lock, so storing the text and
    // running bindAction cannot interleave with a key, a tick or a paint.
    synchronized (MainCanvas.instance)
    {
      setValue(text);
      if (bindAction != null)
        bindAction.perform();
    }
  }

  public void reset()
  {
    setValue(Util.emptyText);
    // Dropping fireCommand sends a later fire on a field with text back to the screen's own
    // command.
    fireCommand = null;
  }

  public void paint(Graphics g)
  {
    g.setColor(0x01050A);
    g.fillRect(x, y, width, height);
    g.setColor(isVisible() ? 0x84C0FD : 0x677A82);
    g.drawRect(x, y, width, height);
    g.setClip(x + 2, y, width - 3, height);
    int textX = x + 3;
    // Width 100 and a text 120 px wide give an overflow of 26, so the text starts at x - 23 and
    // ends 3 px inside the right edge.
    int overflow = TextUtil.stringWidth(value) - (width - 6);
    if (scrollable && overflow > 0)
      textX -= overflow;
    g.setColor(0xFFFFFF);
    TextUtil.getFont(TextUtil.defaultFont).drawString(value, textX, y + (height - TextUtil.lineHeight >> 1), g);
  }

  public void tick()
  {
  }

  public boolean handleKey(int key)
  {
    // true leaves the key to the screen; false means the field used it.
    if (key != 16)
      return true;
    if (value.length() == 0)
    {
      submit();
      return false;
    }
    if (fireCommand == null)
      return true;
    fireCommand.listener.perform();
    return false;
  }

  public boolean keyAccepted(int key)
  {
    return true;
  }
}
