/*
 * Builds every screen in its constructor, registers each with the canvas so that registration
 * order becomes its screen index, and installs itself as the handler for ChatController and
 * ServerMessageHandler. Menu entries, softkeys and grid cells each carry a Go holding an int code,
 * and every Go leads into run(). run() either acts on the code or, by default, treats it as a
 * screen index for goTo. Server list callbacks replace the libraries held in contactList and
 * rebuild the contact list through showContacts. Incoming messages go to ChatScreens kept in
 * chats, and each one is brought to the front.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The app object. It builds the screens and registers them with the canvas (0 the contact list,
 * 1 the menu, 2 the friend requests, 3 the rejected list, 4 the room grid, 5 the tools grid), owns
 * the user's lists and the open chats, and gives each command of the server the effect that the
 * screens show; what no screen shows goes into a message box.
 */
public final class App implements NetworkListener
{
  /**
   * These codes are 10 and above, so they never clash with the screen indices 0 to 5 that run()
   * passes on to goTo in its default branch.
   */
  static final int ACCEPT = 10, REMOVE = 11, SEARCH = 12, FIND = 13, NUMBER = 14, CELL = 15, PROFILE = 16, EXIT = 17, FRIENDS = 18;
  /**
   * Name of the roster group that sendRoster files each offline-message sender under; showContacts
   * lists this group after the friend groups.
   */
  static final String OFFLINE_GROUP = "Tin nh\u1eafn ch\u1edd";

  /**
   * Holds the libraries the server last sent. sendGroupInfo, sendList and sendUpdate replace them,
   * while sendRemoved and sendAlias edit the friends in place.
   */
  public final ContactPanel contactList = new ContactPanel();
  /**
   * Only its names list is used here; it grows through addGroup when a group is created or
   * updated.
   */
  public final ContactPanel groupList = new ContactPanel();
  final ChatListScreen contacts;
  final ListScreen requests;
  final ListScreen rejected;
  final LevelGridScreen rooms;
  final GridMenu grid;
  final MenuScreen gridScreen = new MenuScreen();
  final Form numberForm = new Form();
  final Form searchForm = new Form();
  final MenuContainer menu = new MenuContainer();
  final ScrollLabel nameLabel;
  final ScrollLabel statusLabel;
  final ScrollLabel balanceLabel;
  final ScrollLabel rankLabel;
  final NumberItem rank = new NumberItem();
  final IconButton picture = new IconButton();
  /**
   * Collects offline-message senders across sendRoster calls; nothing in this class clears it.
   */
  private final Library roster = new Library();
  /**
   * Holds one ChatScreen per conversation. A contact's key is "@" plus the name and a group's key
   * is "#" plus the name, so a contact and a group with the same name keep separate chats; entries
   * are never removed.
   */
  private final Hashtable chats = new Hashtable();
  /**
   * Holds one action per grid cell, indexed by row * cols + col in run(CELL), so its order must
   * match labels and codes.
   */
  private final Action[] cells;

  /** What a menu entry, a softkey or a grid cell of these screens does. */
  private final class Go implements Action
  {
    private final int what;

    Go(int what)
    {
      this.what = what;
    }

    /**
     * Every Go leads into run, so a new entry needs only a code that run handles or a screen
     * index.
     */
    public void perform()
    {
      run(what);
    }
  }

  /**
   * The order of steps matters. The global hooks are set before any screen is built, and each
   * register call appends a screen whose position is the index that run and goTo rely on.
   */
  App()
  {
    Resources.app = this;
    Resources.settings = new Settings();
    ChatController.setHandler(this);
    ServerMessageHandler.setListener(this);
    int width = MenuScreen.screenWidth;
    // Lists and grids get the panel height less one font height.
    int height = MenuScreen.panelHeight - Resources.fontHeight;
    // One back softkey is shared by every screen except the first; Go(0) reaches run's default
    // branch and returns to screen 0.
    WidgetFactory back = new WidgetFactory("Quay l\u1ea1i", new Go(0));

    contacts = new ChatListScreen(0, 0, width, height, true);
    // Registered first, so the contact list is screen 0. The left softkey's Go(1) reaches the
    // default branch and opens the menu, which is screen 1.
    register(new MenuScreen(), contacts, new WidgetFactory("Menu", new Go(1)), new WidgetFactory("T\u00ecm", new Go(SEARCH)));
    // run(SEARCH) submits searchForm, and FIND, bound here, filters the contact list by the form's
    // value.
    searchForm.bindAction = new Go(FIND);

    // Three tab titles. The group number passed to link, label and add is the index of the tab
    // that widget belongs to.
    String[] groups = { "B\u1ea1n b\u00e8", "Tr\u00f2 ch\u01a1i", "C\u00e1 nh\u00e2n" };
    // First tab: FRIENDS and codes 2 and 3 each request their list before showing its screen.
    link(0, "Danh s\u00e1ch b\u1ea1n b\u00e8", FRIENDS);
    link(0, "L\u1eddi m\u1eddi k\u1ebft b\u1ea1n", 2);
    link(0, "Danh s\u00e1ch t\u1eeb ch\u1ed1i", 3);
    // Second tab: code 4 opens the room grid, or loads it first; code 5 reaches the default branch
    // and opens the tools grid.
    link(1, "V\u00e0o b\u00e0n", 4);
    link(1, "Ti\u1ec7n \u00edch", 5);
    // Third tab, in this order: the name, status, balance and rank labels, the rank item, an empty
    // label, the picture and the exit link. showProfile and sendRank keep these labels current.
    nameLabel = label(Util.emptyText);
    statusLabel = label(Util.emptyText);
    statusLabel.scrolls = true;
    statusLabel.alwaysScrolls = true;
    balanceLabel = label(Util.formatNumber(0, true));
    rankLabel = label("H\u1ea1ng: -");
    rank.enabled = false;
    add(2, rank);
    label(Util.emptyText);
    // Starts with the logo; sendBytes later replaces it with the image the server sends.
    picture.setImage(UiAssets.getLogo());
    picture.width = picture.height = 44;
    picture.x = menu.originX;
    picture.enabled = true;
    // Picking the picture runs PROFILE, which shows the profile table.
    picture.setAction("H\u1ed3 s\u01a1", new Go(PROFILE));
    add(2, picture);
    link(2, "Tho\u00e1t", EXIT);
    // Tab titles are set only after all widgets have been added, and then the first tab is
    // selected.
    menu.setItems(groups);
    menu.selectItem(0);
    // The menu, screen 1, is registered with no item and no left softkey, because its widgets were
    // added directly above.
    register(menu, null, null, back);

    // requests becomes screen 2 and rejected becomes screen 3, the indices run uses for codes 2
    // and 3. Their left softkeys act on the names that are checked.
    requests = list();
    register(new MenuScreen(), requests, new WidgetFactory("\u0110\u1ed3ng \u00fd", new Go(ACCEPT)), back);
    rejected = list();
    register(new MenuScreen(), rejected, new WidgetFactory("X\u00f3a", new Go(REMOVE)), back);

    // Screen 4 stays without levels until sendBatch sets them, and that is what run(4) checks.
    rooms = new LevelGridScreen(width, height, 0);
    register(new MenuScreen(), rooms, null, back);

    // labels, codes, values and images are parallel arrays with one entry per cell, 18 in all.
    // Cells 0 to 10 send codes[i] as a request, cell 11 opens numberForm, and cells 12 to 17 share
    // one option action.
    String[] labels = { "Ph\u00f2ng-ch\u01a1i", "M\u00e1y-ch\u1ee7", "H\u1ed3-s\u01a1", "C\u1eeda-h\u00e0ng", "S\u1ed1-d\u01b0", "X\u1ebfp-h\u1ea1ng",
        "Tin-nh\u1eafn", "Nh\u00f3m", "L\u00e0m-m\u1edbi", "T\u00ean-m\u00e1y ch\u1ee7", "Th\u00f4ng-b\u00e1o", "V\u00e0o-b\u00e0n s\u1ed1",
        "Chat-ngay", "Chat-qua menu", "\u1ea8n-offline", "Hi\u1ec7n-offline", "T\u1ea3i-chi ti\u1ebft", "Kh\u00f4ng-t\u1ea3i" };
    int[] codes = { 5000009, 2, 3403, 5000011, 3416, 5000019, 5000032, 3412, 5000040, 113, 5000036, 0, 1, 1, 2, 2, 0, 0 };
    boolean[] values = new boolean[labels.length];
    // Cells 12 to 17 come in pairs that share a code: (1, 1), (2, 2) and (0, 0). true marks the
    // first cell of each pair.
    values[12] = values[14] = values[16] = true;
    Integer[] images = new Integer[labels.length];
    // Image ids run from 100 to 117, one per cell in the same order.
    for (int i = 0; i < images.length; i++)
      images[i] = new Integer(100 + i);
    grid = new GridMenu(0, 0, width, height - 2 * TextUtil.lineHeight, labels.length, labels, codes, images, 32, TextUtil.lineHeight << 1, false, 2);
    // The centre softkey runs CELL, which performs the action of the selected cell.
    grid.centerCommand = new WidgetFactory("Ch\u1ecdn", new Go(CELL));
    // One action instance serves all six option cells; it is built on the grid and the values
    // array above.
    ConditionalFlushTask option = new ConditionalFlushTask(true, grid, values, null);
    // Each request frame is built once, here in the constructor, and not again on each pick.
    cells = new Action[] { new ByteLoadTask(request(codes[0])), new ByteApplyTask(request(codes[1])), new ByteSaveTask(request(codes[2])),
        new ByteStoreTask(request(codes[3])), new ByteCommitTask(request(codes[4])), new ByteClearTask(request(codes[5])),
        new ByteDrainTask(request(codes[6])), new ByteReleaseTask(request(codes[7])), new ByteResetTask(request(codes[8])),
        new ByteFlushTask(request(codes[9])), new ByteAndArrayTask((byte) 39, request(codes[10])), new Go(NUMBER),
        option, option, option, option, option, option };
    // Registered last, so the tools grid is screen 5.
    register(gridScreen, grid, null, back);
    numberForm.setBounds(2, 0, width - 4, TextUtil.lineHeight + 4);
    numberForm.leftCommand = new WidgetFactory("\u0110\u00f3ng", new CloseAction(numberForm, gridScreen));
    numberForm.backAction = new ResetAction(numberForm);
    numberForm.rightCommand = new WidgetFactory("\u1ea8n", new PanelSwitchAction(gridScreen, numberForm));
    numberForm.centerCommand = new WidgetFactory("Nh\u1eadp", null);
    // The bind action offers a softkey whose task wraps the form, the number 20 and a 5000009
    // request; 5000009 is the same command as the first cell and run(4).
    numberForm.bindAction = new FocusAction(numberForm, new WidgetFactory("\u0110i", new ParsedLimitTask(numberForm, 20, request(5000009))));
    gridScreen.addItem(numberForm);
    // The form is added to the grid screen but kept hidden until run(NUMBER) shows it.
    Util.hideForm(gridScreen, numberForm);

    // These run last, once every label and list exists; the contact list is then shown.
    applySettings();
    showProfile();
    MainCanvas.instance.goTo(0);
  }

  /**
   * Appends the screen to the canvas list, so its index equals the number of screens registered
   * before it. When item is given, it is added and selected.
   */
  private void register(MenuScreen screen, Widget item, WidgetFactory left, WidgetFactory right)
  {
    if (item != null)
    {
      screen.addItem(item);
      Util.selectItem(screen, item);
    }
    screen.leftCommand = left;
    screen.rightCommand = right;
    MainCanvas.instance.screens.addElement(screen);
  }

  private void add(int group, Widget widget)
  {
    // The group is the menu tab the widget is shown under.
    widget.group = group;
    menu.addItem(widget);
  }

  private void link(int group, String text, int what)
  {
    // A clickable text line at the menu's left origin that runs Go(what) when picked.
    MarqueeLabel link = new MarqueeLabel(text, menu.originX, 0, TextUtil.lineHeight + 4);
    link.setListener(new Go(what));
    add(group, link);
  }

  private ScrollLabel label(String text)
  {
    // Every label is added to group 2, the third tab.
    ScrollLabel label = new ScrollLabel(text, menu.originX, 0, TextUtil.lineHeight + 2);
    add(2, label);
    return label;
  }

  private ListScreen list()
  {
    ListScreen list = new ListScreen(0, 0, MenuScreen.screenWidth, MenuScreen.panelHeight - Resources.fontHeight);
    // A checkable list whose model starts as an empty Library; sendList or sendUpdate replaces it.
    list.setCheckable(true);
    list.setModel(new Library(), 1, false);
    return list;
  }

  /** A request with no fields; the server answers it with the same command. */
  private static byte[] request(int command)
  {
    // Builds a frame of the command with a body size of 0.
    return new Message(command, 0).toFrame();
  }

  /**
   * Acts on one code from Go. The named codes and 2, 3 and 4 have their own branches; anything
   * else is taken as a screen index.
   */
  void run(int what)
  {
    MainCanvas canvas = MainCanvas.instance;
    String[] names;
    switch (what)
    {
    case FRIENDS:
      requestList(1);
      canvas.goTo(0);
      return;
    case 2:
    case 3:
      // Screen 2 asks for mode 0, the waiting requests, and screen 3 asks for mode 2, the rejected
      // ones, before the screen is shown.
      requestList(what == 2 ? 0 : 2);
      canvas.goTo(what);
      return;
    case 4:
      // The room grid opens only once it has levels. Otherwise a 5000009 request is queued, and
      // sendBatch opens screen 4 itself when it gets levels.
      if (LevelGridScreen.levelsOf(rooms) != null)
        canvas.goTo(4);
      else
      {
        MessageQueue.enqueue(new Message(5000009, 0));
        canvas.showMessage("\u0110ang t\u1ea3i danh s\u00e1ch b\u00e0n...");
      }
      return;
    case ACCEPT:
    case REMOVE:
      // ACCEPT reads the requests list and REMOVE reads the rejected list. A null result means
      // nothing is checked, and the loop's null test then skips the work.
      names = (what == ACCEPT ? requests : rejected).getCheckedLabels();
      if (names == null)
        canvas.showMessage("Ch\u01b0a ch\u1ecdn ai trong danh s\u00e1ch.");
      for (int i = 0; names != null && i < names.length; i++)
      {
        // Each checked name is sent on its own; the addContact and removeContact callbacks below
        // then request the friend list again.
        if (what == ACCEPT)
          NetHelper.addContact(names[i]);
        else
          NetHelper.removeContact(names[i]);
      }
      return;
    case SEARCH:
      searchForm.submit();
      return;
    case FIND:
      contacts.setSearchFilter(searchForm.getValue());
      return;
    case NUMBER:
      Util.showForm(gridScreen, numberForm);
      return;
    case CELL:
      // The cell index is row * cols + col; for example, with cols of 6, row 1 and column 5 give
      // 11, the number-form cell.
      cells[grid.selRow * grid.cols + grid.selCol].perform();
      return;
    case PROFILE:
      Vector rows = new Vector();
      // Three rows of two columns: name and caption, status and visibility, balance and the rank
      // text shown on the menu.
      rows.addElement(new String[] { Profile.userName, Profile.current.caption });
      rows.addElement(new String[] { Profile.current.status, Profile.current.visible ? "Hi\u1ec7n" : "\u1ea8n" });
      rows.addElement(new String[] { Util.formatNumber(Profile.current.balance, true), rankLabel.text });
      table("H\u1ed3 s\u01a1", rows, 2);
      return;
    case EXIT:
      // destroyApp runs before notifyDestroyed, the usual order for a MIDlet that ends itself.
      Xuka.instance.destroyApp(true);
      Xuka.instance.notifyDestroyed();
      return;
    default:
      // Codes 0, 1 and 5 land here as screen indices.
      canvas.goTo(what);
    }
  }

  /** Asks for a contact list: 1 the friends, 2 the rejected, 0 the waiting requests. */
  void requestList(int mode)
  {
    // The mode is kept in a static so that whatever handles the 5000028 reply knows which list it
    // fills.
    ContactPanel.mode = mode;
    // Only the friends request marks the contact list as loading; showContacts and flush clear the
    // flag.
    contacts.loading = mode == 1;
    // Unlike request(), this message is sized 4 and carries the mode as its one field.
    MessageQueue.enqueue(new Message(5000028, 4).put(mode));
  }

  void applySettings()
  {
    // Options 1 and 2 set direct chat opening and filtering, and rebuildItems applies the change
    // at once.
    contacts.openChatDirectly = Resources.settings.getOption(1);
    contacts.filtering = Resources.settings.getOption(2);
    contacts.rebuildItems();
  }

  void showProfile()
  {
    nameLabel.updateText(Profile.userName + " - " + Profile.current.caption);
    // The status text gets a marker appended when the profile is not visible.
    statusLabel.updateText(Profile.current.status + (Profile.current.visible ? Util.emptyText : " (\u1ea9n)"));
    balanceLabel.updateText(Util.formatNumber(Profile.current.balance, true));
    // A single redraw follows all three label updates.
    MainCanvas.instance.refresh();
  }

  /** The contact list shows the friends and, after them, who left offline messages. */
  private void showContacts()
  {
    // Rebuilt from scratch on each call: the friend groups come first, then the roster groups,
    // sharing the same Group objects rather than copies.
    Library shown = new Library();
    for (int i = 0; i < contactList.friends.groups.size(); i++)
      shown.groups.addElement(contactList.friends.groups.elementAt(i));
    for (int i = 0; i < roster.groups.size(); i++)
      shown.groups.addElement(roster.groups.elementAt(i));
    contacts.loading = false;
    // Clears the loading flag that requestList(1) set before the entries are replaced.
    contacts.setEntries(shown, 0);
  }

  void openChat(Record item)
  {
    // The record's subtitle serves as the contact name and its id as the user id.
    MainCanvas.instance.showScreen(chat(item.subtitle, item.id, false));
  }

  private ChatScreen chat(String name, long id, boolean group)
  {
    // For example, a contact named x is keyed "@x" and a group named x is keyed "#x".
    String key = (group ? "#" : "@") + name;
    ChatScreen chat = (ChatScreen) chats.get(key);
    if (chat == null)
    {
      chat = new ChatScreen(name, group, group, null, name);
      chats.put(key, chat);
    }
    // An id of 0 means unknown and leaves the chat's id unchanged, so a chat first opened by name
    // alone gets its id once a later call supplies it.
    if (id != 0)
      chat.setUserId(id);
    return chat;
  }

  /** A message for a contact's or a group's chat, which is opened to show it. */
  private void receive(String name, long id, boolean group, String from, String text, int type)
  {
    ChatScreen chat = chat(name, id, group);
    // Every incoming message is appended to its chat, which then scrolls to the end and comes to
    // the front.
    chat.view.addMessage(from, text, type);
    chat.view.scrollToEnd();
    MainCanvas.instance.showScreen(chat);
  }

  private void receive(String from, String text, int type)
  {
    // Finds the id by matching the sender against the friend labels. The first match wins; with no
    // match the id stays 0, which chat() treats as unknown.
    long id = 0L;
    Vector friends = contactList.friends.tracks();
    for (int i = 0; id == 0L && i < friends.size(); i++)
    {
      if (((Track) friends.elementAt(i)).label.equals(from))
        id = ((Track) friends.elementAt(i)).id;
    }
    receive(from, id, false, from, text, type);
  }

  private static void say(String text)
  {
    MainCanvas.instance.showMessage(text);
  }

  private static void table(String title, Vector rows, int columns)
  {
    MainCanvas.instance.show(new MessageBox(title, 0, rows, columns, null, MainCanvas.ok(), null));
  }

  private static void image(int id, byte[] data)
  {
    // Null or empty data is ignored, so the cache keeps whatever it held under that id.
    if (data != null && data.length > 0)
      ImageCache.put(id, data);
  }

  private static Image toImage(byte[] data)
  {
    // Null or empty data gives no image, and no decoding call is made.
    return data == null || data.length == 0 ? null : Image.createImage(data, 0, data.length);
  }

  // The connection and the session.

  public void openSession()
  {
    // On connect, the waiting state ends and the friend list is requested.
    MainCanvas.instance.setWaiting(false);
    requestList(1);
  }

  public void closeSession()
  {
    say("M\u00e1y ch\u1ee7 \u0111\u00e3 \u0111\u00f3ng k\u1ebft n\u1ed1i.");
  }

  public void flush()
  {
    // Clears the loading flag left by requestList(1), since no answer will come.
    contacts.loading = false;
    MainCanvas.instance.setWaiting(false);
    say("Kh\u00f4ng k\u1ebft n\u1ed1i \u0111\u01b0\u1ee3c t\u1edbi m\u00e1y ch\u1ee7.");
  }

  public void reconnect()
  {
    say("M\u1ea5t k\u1ebft n\u1ed1i, \u0111ang k\u1ebft n\u1ed1i l\u1ea1i...");
    PacketReader.restart(Xuka.instance);
  }

  public void disconnect()
  {
    Connection.close();
  }

  public void pauseSession()
  {
    // pauseSession and resumeSession only toggle the canvas's running flag; resume also redraws.
    MainCanvas.instance.running = false;
  }

  public void resumeSession()
  {
    MainCanvas.instance.running = true;
    MainCanvas.instance.refresh();
  }

  public void logout()
  {
    // Clears the stored data and the user name before closing the connection, then redraws the
    // profile labels with the emptied name.
    Util.deleteRecordStores(true);
    Profile.userName = Util.emptyText;
    Connection.close();
    showProfile();
  }

  public void sendLabel(String name, String label)
  {
    // Overwrites the profile's name and caption, then refreshes the labels that show them.
    Profile.userName = name;
    Profile.current.caption = label;
    showProfile();
  }

  public void sendToken(String token)
  {
    say("Phi\u00ean l\u00e0m vi\u1ec7c: " + token);
  }

  public void sendId(long id)
  {
    say("ID c\u1ee7a b\u1ea1n: " + id);
  }

  public void setEnabled(boolean enabled)
  {
    // restricted is the inverse of enabled; sendLock also sets it, using the server's own text.
    Profile.restricted = !enabled;
    say(enabled ? "T\u00e0i kho\u1ea3n \u0111\u00e3 m\u1edf." : "T\u00e0i kho\u1ea3n b\u1ecb h\u1ea1n ch\u1ebf.");
  }

  public void sendLock(String text)
  {
    Profile.restricted = true;
    say(text);
  }

  public void sendIndex(int index)
  {
    Settings.mode = index;
  }

  public void sendAmount(long amount)
  {
    Profile.current.setBalance(amount);
  }

  public void sendRank(long id, int rank)
  {
    // The rank is boxed into the item and repeated in rankLabel, which the profile table reads.
    this.rank.value = new Integer(rank);
    rankLabel.updateText("H\u1ea1ng: " + this.rank.value);
  }

  // The user's lists.

  public void sendGroupInfo(Library library)
  {
    // Replaces the friends library and rebuilds names from the track labels in their order, so
    // names matches the new friends.
    contactList.friends = library;
    contactList.names.removeAllElements();
    Vector friends = library.tracks();
    for (int i = 0; i < friends.size(); i++)
      contactList.names.addElement(((Track) friends.elementAt(i)).label);
    showContacts();
  }

  public void sendList(Library library)
  {
    contactList.waiting = library;
    // The waiting requests feed the list on screen 2; sendUpdate does the same for the rejected
    // list on screen 3, and sendRemove reuses sendUpdate.
    requests.setModel(library, 1, false);
  }

  public void sendUpdate(Library library)
  {
    contactList.rejected = library;
    rejected.setModel(library, 1, false);
  }

  public void sendRemove(Library library)
  {
    sendUpdate(library);
  }

  public void sendRoster(Library library)
  {
    Vector senders = library.tracks();
    for (int i = 0; i < senders.size(); i++)
    {
      Track sender = (Track) senders.elementAt(i);
      // A sender already in the offline group, matched by key, is not added again.
      Group offline = roster.findGroup(OFFLINE_GROUP);
      if (offline == null || offline.findItem(sender.key) == null)
        roster.addItem(OFFLINE_GROUP, sender);
      // sendPair opened the sender's chat before the id was known.
      chat(sender.label, sender.id, false);
    }
    showContacts();
  }

  public void addContact(String name)
  {
    say("\u0110\u00e3 k\u1ebft b\u1ea1n v\u1edbi " + name + ".");
    // Both callbacks tell the user first and then refresh the friend list.
    requestList(1);
  }

  public void removeContact(String name)
  {
    say("\u0110\u00e3 x\u00f3a " + name + " kh\u1ecfi danh s\u00e1ch.");
    requestList(1);
  }

  public void sendRemoved(long[] ids, String[] names)
  {
    // ids and names are parallel. A friend that is found is removed from every group, and its name
    // is dropped from names even when the id is not found.
    for (int k = 0; k < ids.length; k++)
    {
      Track friend = ContactPanel.find(contactList.friends, ids[k]);
      for (int i = 0; friend != null && i < contactList.friends.groups.size(); i++)
        ((Group) contactList.friends.groups.elementAt(i)).items.removeElement(friend);
      contactList.names.removeElement(names[k]);
    }
    showContacts();
  }

  public void sendAlias(long id, String alias)
  {
    Track friend = ContactPanel.find(contactList.friends, id);
    if (friend != null)
    {
      // names is kept in step with the new label; the alias goes to the end of names.
      contactList.names.removeElement(friend.label);
      friend.label = alias;
      contactList.names.addElement(alias);
      showContacts();
    }
  }

  public void sendStatus(long id, String name, int status, int type)
  {
    // Status, flag and level all go to the same per-id value setter; sendSize and sendNumber do
    // the same by name.
    contacts.setItemValueById(id, status);
  }

  public void sendFlag(long id, int flag)
  {
    contacts.setItemValueById(id, flag);
  }

  public void sendLevel(long id, int level)
  {
    contacts.setItemValueById(id, level);
  }

  public void sendSize(String name, int size, int type)
  {
    contacts.setItemValueByName(name, size);
  }

  public void sendNumber(String name, int number)
  {
    contacts.setItemValueByName(name, number);
  }

  public void sendNote(long id, String note)
  {
    // Note and title both set the item note by id, while sendText sets it by name.
    contacts.setItemNoteById(id, note);
  }

  public void sendTitle(long id, String title)
  {
    contacts.setItemNoteById(id, title);
  }

  public void sendText(String name, String text)
  {
    contacts.setItemNoteByName(name, text, 0);
  }

  public void sendIntArray(long id, int[] values)
  {
    contacts.setItemBitmapsById(id, values);
  }

  public void requestInfo(long[] ids)
  {
    for (int i = 0; ids != null && i < ids.length; i++)
    {
      // A fresh message per id, sized 8 for the id it carries, is handed to MessageSender.send
      // with that id and then queued.
      Message message = new Message(3, 8);
      MessageSender.send(ids[i], message);
      MessageQueue.enqueue(message);
    }
  }

  // Messages.

  public void sendName(long id, String text)
  {
    Track friend = ContactPanel.find(contactList.friends, id);
    // An id that is not a friend shows as its number, for example 42 as "42", both as the chat
    // name and as the sender.
    String name = friend == null ? String.valueOf(id) : friend.label;
    receive(name, id, false, name, text, 1);
  }

  public void sendTagged(String name, String tag, int type)
  {
    // The tag is shown as the message text.
    receive(name, tag, type);
  }

  public void sendPair(String name, String message)
  {
    receive(name, message, 1);
  }

  public void sendMessage(String name, Entry content, int type)
  {
    // Only the content's title is shown.
    receive(name, content.title, 1);
  }

  public void sendGroupLevel(String from, String group, String text, int level)
  {
    // Group messages carry no id here, so 0 is passed and the group chat keeps whatever id it has.
    receive(group, 0L, true, from, text, 1);
  }

  /** An image by its id, or with no image a notice that each chat shows when it opens. */
  public void sendPayload(int type, String name, byte[] data, int start, int count, String extra)
  {
    if (data != null)
    {
      image(type, data);
      return;
    }
    // pendingText holds one notice at a time; a later notice replaces it.
    Resources.pendingText = name;
    say(name);
  }

  public void clearQueue()
  {
    Resources.pendingText = null;
  }

  // Groups.

  public void sendGroupCreate(String name, String owner, String title, String[] members, String text)
  {
    // The group name is recorded and then shown in a one-column table: owner and title first, then
    // one member per row.
    groupList.addGroup(name);
    Vector rows = new Vector();
    rows.addElement(new String[] { owner + " - " + title });
    for (int i = 0; i < members.length; i++)
      rows.addElement(new String[] { members[i] });
    table(name, rows, 1);
  }

  public void sendGroupUpdate(String name, String title, String text, boolean flag)
  {
    groupList.addGroup(name);
    say(name + ": " + title + " - " + text);
  }

  public void sendMembers(long groupId, long[] memberIds, int mode)
  {
    Vector rows = new Vector();
    // Null member ids give an empty table with a count of 0.
    for (int i = 0; memberIds != null && i < memberIds.length; i++)
      rows.addElement(new String[] { String.valueOf(memberIds[i]) });
    table("Nh\u00f3m " + groupId + " (" + (memberIds == null ? 0 : memberIds.length) + ")", rows, 1);
  }

  // Rooms.

  public void sendBatch(Library library)
  {
    Vector items = library.tracks();
    // An empty batch only shows a notice; the room grid keeps its old levels and the screen does
    // not change.
    if (items.isEmpty())
    {
      say("Kh\u00f4ng c\u00f3 b\u00e0n n\u00e0o.");
      return;
    }
    LevelInfo[] levels = new LevelInfo[items.size()];
    for (int i = 0; i < levels.length; i++)
    {
      Track item = (Track) items.elementAt(i);
      levels[i] = new LevelInfo();
      levels[i].title = item.label;
      // The subtitle is the key, plus the path in parentheses when there is one; for example, key
      // "12" and path "A" give "12 (A)".
      levels[i].subtitle = item.key + (item.path == null ? Util.emptyText : " (" + item.path + ")");
      // The track's kind becomes the star count, narrowed to a byte.
      levels[i].setStars((byte) item.kind);
    }
    rooms.setLevels(levels);
    // Opening screen 4 here completes the load that run(4) started.
    MainCanvas.instance.goTo(4);
  }

  // Images.

  public void sendBoxed(Integer key, byte[] data)
  {
    image(key.intValue(), data);
  }

  public void sendBoxedAlt(Integer key, byte[] data)
  {
    image(key.intValue(), data);
  }

  public void sendBlock(int index, int count, byte[] data)
  {
    image(index, data);
  }

  public void sendBytes(byte[] data)
  {
    // The image from the server replaces the menu picture; empty data gives null.
    picture.setImage(toImage(data));
    MainCanvas.instance.refresh();
  }

  // What only a message box shows.

  public void sendCode(int code, String text)
  {
    // For example, code 5 with text "x" shows "x (5)".
    say(text + " (" + code + ")");
  }

  public void sendKey(String key)
  {
    say(key);
  }

  public void sendSignal(String name)
  {
    say(name);
  }

  public void sendToggle(String name, long id, boolean enabled)
  {
    say(name + (enabled ? ": b\u1eadt" : ": t\u1eaft"));
  }

  public void sendTriple(String first, String second, String third)
  {
    say(first + " - " + second + " - " + third);
  }

  public void sendRecord(String first, String second, String third)
  {
    say(first + " - " + second + " - " + third);
  }

  public void sendPair2(int first, int second)
  {
    say(first + " / " + second);
  }

  public void sendConfirm(String name, String first, String second, boolean flag)
  {
    say(name + ": " + first + " - " + second);
  }

  public void sendAttachment(String name, byte[] data, String type, boolean flag)
  {
    // Attachments and file info go to a canvas alert, together with whatever image toImage gives.
    MainCanvas.instance.alert(name + ": " + type, toImage(data), 1);
  }

  public void sendFileInfo(String name, String path, int size, byte[] data, String type, boolean flag)
  {
    MainCanvas.instance.alert(name + ": " + path + " (" + size + ") " + type, toImage(data), 1);
  }

  public void sendFileInfoExt(String name, String path, int size, byte[] data, String type, boolean flag, int extra)
  {
    sendFileInfo(name, path, size, data, type + " " + extra, flag);
  }

  public void sendCounts(String[] names, int[] counts)
  {
    Vector rows = new Vector();
    for (int i = 0; i < names.length; i++)
      rows.addElement(new String[] { (i < ServerList.names.length ? ServerList.names[i] + " - " : Util.emptyText) + names[i] + ":" + counts[i] });
    table("M\u00e1y ch\u1ee7", rows, 1);
  }

  public void sendNames(long[] ids, String[] names)
  {
    Vector rows = new Vector();
    for (int i = 0; ids != null && i < ids.length; i++)
      rows.addElement(new String[] { ids[i] + ": " + names[i] });
    table("T\u00ean", rows, 1);
  }

  public void sendFlags(String name, String[] keys, boolean[] values)
  {
    Vector rows = new Vector();
    for (int i = 0; i < keys.length; i++)
      rows.addElement(new String[] { keys[i] + (values[i] ? ": c\u00f3" : ": kh\u00f4ng") });
    table(name, rows, 1);
  }

  public void sendMedia(String name, Record[] items, int count, String title)
  {
    Vector rows = new Vector();
    for (int i = 0; i < items.length; i++)
      rows.addElement(new String[] { items[i].name, items[i].price + " (" + items[i].flags + ")" });
    table(name + " - " + title, rows, 2);
  }

  public void sendFullProfile(String name, long id, String[] names, long[] ids, int[] values, boolean[] flags, String text)
  {
    Vector rows = new Vector();
    for (int i = 0; i < names.length; i++)
      rows.addElement(new String[] { names[i] + (flags[i] ? " *" : Util.emptyText), ids[i] + ": " + values[i] });
    table(name + " (" + id + ") " + text, rows, 2);
  }

  public void sendFullEntry(String name, String title, byte type, String[] names, int[] values, long[] ids, long[] times, byte[][] data, Entry[] contents)
  {
    Vector rows = new Vector();
    for (int i = 0; i < names.length; i++)
      rows.addElement(new String[] { names[i] + ": " + values[i], contents[i].title });
    table(name + " - " + title, rows, 2);
  }

  public void sendFullBatch(String name, String title, int type, byte[] data, int count, String[] names, int[] values, long[] ids, long[] times, byte[][] blocks, boolean[] flags, Entry[] contents)
  {
    // Only the fields that sendFullEntry takes are passed on, with type narrowed to a byte.
    sendFullEntry(name, title, (byte) type, names, values, ids, times, blocks, contents);
  }
}
