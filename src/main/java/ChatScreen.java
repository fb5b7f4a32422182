import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * One conversation screen: a message view on top and a one-line input form beneath it, with a
 * per-chat menu.
 */
public final class ChatScreen extends MenuScreen
{
  public ChatView view;
  Form form;
  public String url;
  private WidgetFactory menu = new WidgetFactory(Messages.getMenuTitle(), new ShowMenuAction(this));
  public long userId;
  private String title2;
  public boolean isGroup;
  private final MenuModel menuModel;
  private final Vector menuItems;

  public ChatScreen(String title, boolean isGroup, boolean isGroup2, int[] someArr, String title2)
  {
    this.pointerLocked = true;
    this.isGroup = isGroup;
    this.title = title;
    this.title2 = title2;
    Util.setTitleText(this, title);
    this.form = new Form();
    this.form.scrollable = false;
    // Pins the form to the strip at the bottom of the panel, one fontHeight plus lineHeight tall,
    // below the view.
    this.form.setBounds(1, MenuScreen.panelHeight - Resources.fontHeight - TextUtil.lineHeight - 1, MenuScreen.panelWidth - 3, 6 + TextUtil.padding);
    this.form.rightCommand = this.menu;
    this.form.bindAction = new FormBindAction(this);
    // The view's height stops where the form's strip begins, so the two do not overlap.
    this.view = new ChatView(0, 0, MenuScreen.panelWidth, MenuScreen.panelHeight - (Resources.fontHeight + TextUtil.lineHeight));
    addItem(this.view);
    addItem(this.form);
    Util.selectItem(this, this.form);
    this.menuItems = new Vector();
    this.menuItems.addElement(new WidgetFactory(Messages.getInitLabel(), new ChatInitAction(this)));
    this.menuItems.addElement(new WidgetFactory(Messages.getStartLabel(), new ChatStartAction(this, isGroup)));
    // Groups are looked up by title2 and contacts by title. Offering Add for an existing entry or
    // for the owner would be redundant.
    boolean flag2 = isGroup ? Resources.app.groupList.names.contains(title2) : Resources.app.contactList.names.contains(title);
    if ((!flag2) && (!title.equals(Profile.userName)))
      this.menuItems.addElement(new WidgetFactory(Messages.getAddLabel(), new AddFriendAction(this, isGroup, title2, title)));
    if (!isGroup)
      this.menuItems.addElement(new WidgetFactory(Messages.getRemoveLabel(), new RemoveFriendAction(this, title)));
    this.menuItems.addElement(new WidgetFactory("Copy", new SaveDraftAction(this)));
    this.menuItems.addElement(new WidgetFactory(Messages.getLoadLabel(), new LoadDraftAction(this)));
    this.menuModel = new MenuModel(this.menuItems);
    this.leftCommand = new WidgetFactory("Menu", new ShowMenuAction2(this));
    this.centerCommand = new WidgetFactory("Chat", null);
    // Text left pending elsewhere is shown as soon as the chat opens.
    if (Resources.pendingText != null)
      this.view.addText(Resources.pendingText, 2);
  }

  public final void setUserId(long userId)
  {
    this.userId = userId;
  }

  public final boolean handleKeys(boolean[] keyPressed, boolean[] keyHeld, int[] directKey)
  {
    // Key 16 sends the message. The flag is cleared so the parent screen does not handle the same
    // press again.
    if (keyPressed[16])
    {
      keyPressed[16] = false;
      this.form.setValue(Formatter.format(this.form.getValue()));
      // An empty field after formatting means nothing to send, so the key acts on the focused
      // message instead.
      if (this.form.getValue().equals(Util.emptyText))
      {
        // Empty input: open a link found in the focused message, otherwise submit
        String str = this.view.getSelectedLine();
        int i = str.indexOf("http://");
        if (i >= 0)
        {
          String str2 = str.substring(i);
          try
          {
            Xuka.instance.platformRequest(str2);
          }
          catch (ConnectionNotFoundException exc)
          {
          }
        }
        else
        {
          this.form.submit();
        }
        return false;
      }
      // "plf" also echoes platform info locally. There is no return, so the text is still sent as
      // a normal message.
      if (this.form.getValue().equals("plf"))
        this.view.addMessage(Util.emptyText, Xuka.platformInfo, 0);
      // Group messages are addressed by title2 with level 2; direct messages by userId.
      if (this.isGroup)
      {
        NetHelper.sendGroupLevel(Labels.groupCommand, this.title2, this.form.getValue(), 2);
      }
      else
      {
        NetHelper.sendName(this.userId, this.form.getValue());
      }
      // Echoes the sent text locally, because nothing here waits for the server to return it.
      this.view.addMessage(this.isGroup ? Labels.groupTitle : Captions.chatTitle, this.form.getValue(), 0);
      this.view.scrollToEnd();
      this.form.setValue(Util.emptyText);
      return false;
    }
    // Keys 12 and 13 go to the view whether pressed or held, so holding them repeats.
    if ((keyPressed[12]) || (keyHeld[12]))
    {
      keyPressed[12] = false;
      this.view.keyAccepted(12);
      return false;
    }
    if ((keyPressed[13]) || (keyHeld[13]))
    {
      keyPressed[13] = false;
      this.view.keyAccepted(13);
      return false;
    }
    return super.handleKeys(keyPressed, keyHeld, directKey);
  }

  public final void onShow()
  {
    this.view.onShow();
  }

  public final void paintSelected(Graphics g)
  {
    this.view.paintOverlay(g);
  }

  /**
   * Static accessors let the action classes reach private fields.
   */
  static WidgetFactory getMenu(ChatScreen screen)
  {
    return screen.menu;
  }

  static String getTitle(ChatScreen screen)
  {
    return screen.title2;
  }

  static Vector getMenuItems(ChatScreen screen)
  {
    return screen.menuItems;
  }

  static MenuModel getMenuModel(ChatScreen screen)
  {
    return screen.menuModel;
  }
}
