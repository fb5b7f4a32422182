/*
 * Builds a chat screen: a message view filling the panel above a one-line input form, plus an
 * options menu whose entries are Action objects bound to this screen. handleKeys turns the submit
 * key into one of two things. With empty input it opens a link from the selected message;
 * otherwise it sends the typed text to a group or a single user and echoes it in the view. Action
 * classes reach private state through the static getters, and the Add entry's position matters to
 * AddFriendAction.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class ChatScreen extends MenuScreen
{
  public ChatView view;
  Form form;
  public String url;
  /**
   * Right command of the form; FormBindAction puts it back there, and ShowChatAction runs when it
   * is chosen.
   */
  private WidgetFactory menu = new WidgetFactory(Messages.getMenuTitle(), new ShowChatAction(this));
  /**
   * Target of direct messages and of ChatStartAction in contact chats; it stays 0 until setUserId
   * is called.
   */
  public long userId;
  private String groupName;
  public boolean isGroup;
  private final MenuModel menuModel;
  private final Vector menuItems;

  public ChatScreen(String title, boolean isGroup, boolean isGroup2, int[] someArr, String groupName)
  {
    this.pointerLocked = true;
    this.isGroup = isGroup;
    this.title = title;
    this.groupName = groupName;
    Util.setTitleText(this, title);
    this.form = new Form();
    this.form.scrollable = false;
    // Places the form in the bottom strip the view leaves free, starting one pixel above the
    // view's bottom edge.
    this.form.setBounds(1, MenuScreen.panelHeight - Resources.fontHeight - TextUtil.lineHeight - 1, MenuScreen.panelWidth - 3, 6 + TextUtil.padding);
    this.form.rightCommand = this.menu;
    this.form.bindAction = new FormBindAction(this);
    this.view = new ChatView(0, 0, MenuScreen.panelWidth, MenuScreen.panelHeight - (Resources.fontHeight + TextUtil.lineHeight));
    addItem(this.view);
    addItem(this.form);
    Util.selectItem(this, this.form);
    // Entry order is Init, Start, then optional Add, optional Remove, Copy and Load. When Add is
    // present it sits at index 2, the element AddFriendAction removes.
    this.menuItems = new Vector();
    this.menuItems.addElement(new WidgetFactory(Messages.getInitLabel(), new ChatInitAction(this)));
    this.menuItems.addElement(new WidgetFactory(Messages.getStartLabel(), new ChatStartAction(this, isGroup)));
    // Groups are looked up by groupName and contacts by title. Offering Add for an existing entry or
    // for the owner would be redundant.
    boolean listed = isGroup ? Resources.app.groupList.names.contains(groupName) : Resources.app.contactList.names.contains(title);
    if ((!listed) && (!title.equals(Profile.userName)))
      this.menuItems.addElement(new WidgetFactory(Messages.getAddLabel(), new AddFriendAction(this, isGroup, groupName, title)));
    // Remove is offered only in contact chats, naming the contact by title.
    if (!isGroup)
      this.menuItems.addElement(new WidgetFactory(Messages.getRemoveLabel(), new RemoveFriendAction(this, title)));
    this.menuItems.addElement(new WidgetFactory("Copy", new SaveDraftAction(this)));
    this.menuItems.addElement(new WidgetFactory(Messages.getLoadLabel(), new LoadDraftAction(this)));
    this.menuModel = new MenuModel(this.menuItems);
    this.leftCommand = new WidgetFactory("Menu", new ShowMenuAction(this));
    this.centerCommand = new WidgetFactory("Chat", null);
    // A non-null Resources.pendingText is added to the new view with type 2.
    if (Resources.pendingText != null)
      this.view.addText(Resources.pendingText, 2);
  }

  public final void setUserId(long userId)
  {
    this.userId = userId;
  }

  public final boolean handleKeys(boolean[] keyPressed, boolean[] keyHeld, int[] directKey)
  {
    // Key 16 is the submit key; its flag is cleared so one press is handled once, and the empty
    // check below runs on the text Formatter has rewritten.
    if (keyPressed[16])
    {
      keyPressed[16] = false;
      this.form.setValue(Formatter.format(this.form.getValue()));
      if (this.form.getValue().equals(Util.emptyText))
      {
        // Empty input: open a link found in the focused message, otherwise submit
        String line = this.view.getSelectedLine();
        int i = line.indexOf("http://");
        if (i >= 0)
        {
          String link = line.substring(i);
          try
          {
            // A ConnectionNotFoundException from the platform request is swallowed, leaving the
            // screen as it was.
            Xuka.instance.platformRequest(link);
          }
          catch (ConnectionNotFoundException e)
          {
          }
        }
        else
        {
          this.form.submit();
        }
        return false;
      }
      // "plf" adds a local line with Xuka.platformInfo, and the text is still sent below like any
      // other message.
      if (this.form.getValue().equals("plf"))
        this.view.addMessage(Util.emptyText, Xuka.platformInfo, 0);
      // Group messages are addressed by groupName with level 2; direct messages by userId.
      if (this.isGroup)
      {
        NetHelper.sendGroupLevel(Labels.groupCommand, this.groupName, this.form.getValue(), 2);
      }
      else
      {
        NetHelper.sendName(this.userId, this.form.getValue());
      }
      // The sent text is echoed locally under the group or chat title, the view scrolls to it, and
      // the input is cleared.
      this.view.addMessage(this.isGroup ? Labels.groupTitle : Captions.chatTitle, this.form.getValue(), 0);
      this.view.scrollToEnd();
      this.form.setValue(Util.emptyText);
      return false;
    }
    // Keys 12 and 13 go to the view; only the pressed flag is cleared, so a held key reaches the
    // view on every call.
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
    // All other keys fall through to MenuScreen's handling.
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
   * These static accessors let the action classes reach private fields of a screen.
   */
  static WidgetFactory getMenu(ChatScreen screen)
  {
    return screen.menu;
  }

  static String getGroupName(ChatScreen screen)
  {
    return screen.groupName;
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
