/*
 * End-to-end checks of the client's features: a simulated phone presses keys and a local server
 * socket exchanges frames, so each test acts as user or server and asserts on screens, boxes,
 * stored settings and the frames the client sends. Helpers load the friend list, open a chat with
 * An, type through the phone's text box, open menu links and drag on the canvas. Phone.home resets
 * the screens before each test, but the shared App and static settings persist, so tests that
 * change settings set them back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test for each job of the program, driven through the phone's keys and the server's frames.
 */
public class JobsTest
{
  /**
   * The App built by Phone.start, shared by every test.
   */
  static App app;
  static byte[] png;

  @BeforeClass
  public static void startPhone() throws Exception
  {
    Phone.start();
    app = Resources.app;
    png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/resources/Logo.png"));
  }

  @Before
  public void home() throws Exception
  {
    Phone.home();
  }

  /** The friend list as the server sends it after the client asks for it. */
  static void friends() throws Exception
  {
    app.requestList(1);
    // The request carries list 1; the reply holds count 2 and id, name, note triples, and loading
    // clears once it is read.
    assertEquals(1, Phone.expect(5000028).readInt());
    Phone.send(5000028, 2, 7L, "An", "dang ban", 8L, "Binh", "");
    Phone.await("the friend list", () -> !app.contacts.loading);
  }

  /** The chat with An, opened from the contact list. */
  static ChatScreen chatWithAn() throws Exception
  {
    friends();
    // Down moves from the first item onto An, the first contact, and fire opens the chat.
    Phone.keys(Phone.DOWN, Phone.FIRE);
    Phone.await("the chat", () -> MainCanvas.instance.current instanceof ChatScreen);
    ChatScreen chat = (ChatScreen) MainCanvas.instance.current;
    // The field is emptied so that each test starts with no text, which also makes fire open the
    // text box.
    chat.form.setValue("");
    return chat;
  }

  /** Types into the phone's text box that fire on an empty field opens, and presses OK. */
  static void type(String text) throws Exception
  {
    // Fire on an empty field opens the TextBox; OK writes the text into the field and returns to
    // the canvas.
    Phone.keys(Phone.FIRE);
    Phone.await("the text box", () -> Phone.shown() instanceof TextBox);
    ((TextBox) Phone.shown()).setString(text);
    Phone.command("OK");
    Phone.await("the canvas", () -> Phone.shown() == MainCanvas.instance);
  }

  /** Opens a screen from the menu screen's link with this text. */
  static void openFromMenu(String text) throws Exception
  {
    MarqueeLabel link = find(text);
    Phone.onPhone(() -> {
      MainCanvas.instance.goTo(1);
      // A link in a collapsed group is not among the items, so its group is toggled open first.
      if (!app.menu.items.contains(link))
        app.menu.selectItem(link.group);
      Util.selectItem(app.menu, link);
    });
    Phone.keys(Phone.FIRE);
  }

  private static MarqueeLabel find(String text)
  {
    // Links live in the private children array, read by reflection, since collapsed links are not
    // in items.
    for (Object child : (Object[]) Phone.field(app.menu, "children"))
    {
      if (child instanceof MarqueeLabel && ((MarqueeLabel) child).text.equals(text))
        return (MarqueeLabel) child;
    }
    throw new AssertionError(text);
  }

  /** Drags up by 100 pixels in two moves on the canvas and returns the widget's scroll field before the release. */
  static Object dragUp(Object widget, String offset)
  {
    Object[] scroll = new Object[1];
    Phone.onPhone(() -> {
      MainCanvas.instance.pointerPressed(50, 150);
      MainCanvas.instance.pointerDragged(50, 100);
      MainCanvas.instance.pointerDragged(50, 50);
      // Read after the last drag and before the release, so it shows whether dragging itself
      // scrolled; the tests expect 0.
      scroll[0] = Phone.field(widget, offset);
      MainCanvas.instance.pointerReleased(50, 50);
    });
    return scroll[0];
  }

  /** Selects the grid's cell with this index. */
  static void cell(int index)
  {
    // Row and column from the index: with four columns, index 10 is row 2, column 2.
    app.grid.selRow = index / app.grid.cols;
    app.grid.selCol = index % app.grid.cols;
  }

  static String lastLine(ChatScreen chat)
  {
    // Scrolling to the end makes the selected line the newest one.
    chat.view.scrollToEnd();
    return chat.view.getSelectedLine();
  }

  @Test
  public void startShowsTheContactListAndAsksForTheFriends() throws Exception
  {
    assertSame(MainCanvas.instance, Phone.shown());
    assertSame(MainCanvas.instance.screens.elementAt(0), MainCanvas.instance.current);
    assertSame(app.contacts, MainCanvas.instance.current.items.elementAt(0));
    // The client's first request after start asked for list 1.
    assertEquals(1, Phone.firstRequest);
  }

  @Test
  public void contactListShowsFriendsWithTheirStatusNoteAndAvatar() throws Exception
  {
    friends();
    Record an = (Record) app.contacts.items.elementAt(1);
    assertEquals("An - dang ban", an.text);
    Phone.send(5000026, true, 7L, "An", 1, 0);
    Phone.send(5000038, true, "di vang", 7L);
    // Avatar frame: id 7, one part 0x05FA0009, with x byte 5, y byte 0xFA and image id 9.
    Phone.send(3, 7L, (byte) 1, 0x05FA0009);
    Phone.await("status, note and avatar", () -> an.flags == 1 && "An - di vang".equals(an.text) && an.track.getIds().length == 1);
    assertEquals(9, an.track.idArray[0]);
    // Command 34 with the name and empty strings clears the note, leaving the bare name.
    Phone.send(34, "An", "", "");
    Phone.await("the note cleared", () -> "An".equals(an.text));
    assertEquals(0, dragUp(app.contacts, "scrollOffset"));
    // 73 fields: the count 24 and 24 id, name, note triples.
    Object[] many = new Object[73];
    many[0] = 24;
    for (int i = 0; i < 24; i++)
      System.arraycopy(new Object[] { 100L + i, "F" + i, "" }, 0, many, 3 * i + 1, 3);
    Phone.send(5000028, many);
    Phone.await("24 friends", () -> app.contacts.items.size() > 24);
    // Finds the scroll bar by its colour near the right edge; selecting row 22 must move it down
    // by more than 100 pixels.
    int top = Phone.find(Phone.screen(), MenuScreen.screenWidth - 4, 0x4F9FC4);
    Phone.onPhone(() -> app.contacts.selectedIndex = 22);
    assertTrue("" + top, Phone.find(Phone.screen(), MenuScreen.screenWidth - 4, 0x4F9FC4) > top + 100);
    // A list with no entries must take a pointer press without failing.
    ChatListScreen empty = new ChatListScreen(0, 0, 176, 200, true);
    empty.rebuildItems();
    empty.onPointerPressed(10, 10);
  }

  /** A fresh contact list whose fire gives the contact menu of this mode, on An. */
  static ChatListScreen contactMenu(int mode) throws Exception
  {
    // Command 56 sets the index that picks the contact menu's entries.
    Phone.send(56, mode);
    Phone.call("sendIndex");
    ChatListScreen list = new ChatListScreen(0, 0, 176, 200, true);
    // With openChatDirectly off, the row's key opens the contact menu rather than a chat.
    list.openChatDirectly = false;
    Library library = new Library();
    Track an = new Track("An", "", 1, null, new int[0], 0, 0, null);
    an.id = 7;
    library.addItem("Ban", an);
    library.addItem("Khac", new Track("Cuong", "", 1, null, new int[0], 0, 0, null));
    list.setEntries(library, 0);
    return list;
  }

  static void pick(ChatListScreen list, int... keys) throws Exception
  {
    Phone.home();
    list.selectedIndex = 1;
    list.handleKey(16);
    Phone.keys(keys);
  }

  @Test
  public void contactMenuOffersWhatTheModePicksAndEachEntryDoesItsJob() throws Exception
  {
    ChatListScreen list = contactMenu(1);
    // In mode 1, the first entry shows An's details, the second opens the chat with id 7, the
    // third pastes the draft.
    pick(list, Phone.FIRE);
    assertEquals("An", MainCanvas.instance.current.title);
    pick(list, Phone.DOWN, Phone.FIRE);
    assertEquals(7L, ((ChatScreen) MainCanvas.instance.current).userId);
    // An empty draft gives the nothing-copied box instead of a message.
    Resources.draft = "";
    pick(list, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertTrue(Phone.box().contains("Ch\u01b0a c\u00f3 b\u1ea3n sao"));
    Resources.draft = "ban sao";
    pick(list, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertEquals(7L, Phone.expect(5000022).readLong());
    // Up wraps to the last entry, and choosing the second group there moves An into Khac.
    pick(list, Phone.UP, Phone.FIRE, Phone.DOWN, Phone.FIRE);
    assertEquals("#Ban #Khac Cuong An", RulesTest.rows(list.items));

    list = contactMenu(2);
    pick(list, Phone.DOWN, Phone.FIRE);
    // In mode 2 the second entry sends a removal, 11712001, with the name.
    assertEquals("An", Phone.expect(11712001).readUTF());

    list = contactMenu(0);
    // With the filter "Cu" set, row 2 is used and the menu entry brings all groups back into the
    // rows.
    list.setSearchFilter("Cu");
    list.selectedIndex = 2;
    list.handleKey(16);
    Phone.keys(Phone.DOWN, Phone.FIRE);
    assertEquals("#Ban An #Khac Cuong", RulesTest.rows(list.items));
    // Under filtering, kind 0 hides An from the rows, and the menu entry above shows An again.
    list.filtering = true;
    ((Track) ((Group) list.getEntries().groups.elementAt(0)).items.elementAt(0)).kind = 0;
    list.rebuildItems();
    assertEquals("#Ban #Khac Cuong", RulesTest.rows(list.items));
    list.selectedIndex = 2;
    list.handleKey(16);
    Phone.keys(Phone.UP, Phone.FIRE);
    assertEquals("#Ban An #Khac Cuong", RulesTest.rows(list.items));
  }

  @Test
  public void aRestingContactHasItsDetailsRequestedOnce() throws Exception
  {
    Phone.onPhone(() -> {
      // Option 0 on and option 1 off make contacts ask for details on selection; finally sets them
      // back for the other tests.
      Resources.settings.setOption(0, true);
      Resources.settings.setOption(1, false);
    });
    try
    {
      app.requestList(1);
      Phone.expect(5000028);
      Phone.send(5000028, 1, 21L, "Giang", "");
      Phone.await("the friend list", () -> !app.contacts.loading);
      Phone.keys(Phone.DOWN);
      // Moving onto the contact sends command 3 with its id; moving away and back does not send
      // again.
      assertEquals(21L, Phone.expect(3).readLong());
      Phone.keys(Phone.UP, Phone.DOWN);
      assertFalse(Phone.sends(3));
    }
    finally
    {
      Phone.onPhone(() -> {
        Resources.settings.setOption(0, false);
        Resources.settings.setOption(1, true);
      });
    }
  }

  @Test
  public void fireOnAContactOpensItsChat() throws Exception
  {
    ChatScreen chat = chatWithAn();
    assertEquals("An", chat.title);
    // Some white pixels on the first content row.
    assertTrue(Phone.count(Phone.screen(), MenuScreen.clipTop, 0xFFFFFF) > 0);
    assertEquals(7L, chat.userId);
    assertFalse(chat.isGroup);
  }

  @Test
  public void directMessagesAreSentEchoedAndReceived() throws Exception
  {
    ChatScreen chat = chatWithAn();
    type("xin chao");
    assertEquals("xin chao", chat.form.getValue());
    Phone.keys(Phone.FIRE);
    // The message goes out as 5000022 with the user id and then the text; the line is echoed and
    // the field cleared.
    DataInputStream sent = Phone.expect(5000022);
    assertEquals(7L, sent.readLong());
    assertEquals("xin chao", sent.readUTF());
    assertTrue(lastLine(chat).endsWith("xin chao"));
    assertEquals("", chat.form.getValue());

    // A field of only spaces is not sent; fire opens the text box instead.
    chat.form.setValue("   ");
    Phone.keys(Phone.FIRE);
    Phone.await("the text box instead of a message", () -> Phone.shown() instanceof TextBox);
    Phone.command("Cancel");
    assertFalse(Phone.sends(5000022));

    Phone.home();
    Phone.send(5000022, 7L, "chao ban");
    // A received line reads "An: ", then the character U+7D00, then the text.
    Phone.await("the received message", () -> MainCanvas.instance.current == chat && lastLine(chat).endsWith("An: \u7d00chao ban"));

    // Two messages from someone not in the list open their chat and add them to the contacts only
    // once.
    Phone.send(5000032, 1, "Dung", "tin mot", "11:00", 10L);
    Phone.send(5000032, 1, "Dung", "tin hai", "11:05", 10L);
    Phone.await("Dung's chat", () -> lastLine((ChatScreen) MainCanvas.instance.current).contains("tin hai"));
    assertEquals(10L, ((ChatScreen) MainCanvas.instance.current).userId);
    String rows = RulesTest.rows(app.contacts.items);
    assertEquals(rows, rows.indexOf(" Dung"), rows.lastIndexOf(" Dung"));
  }

  @Test
  public void plfEchoesThePlatform() throws Exception
  {
    ChatScreen chat = chatWithAn();
    chat.form.setValue("plf");
    Phone.keys(Phone.FIRE);
    DataInputStream sent = Phone.expect(5000022);
    sent.readLong();
    assertEquals("plf", sent.readUTF());
    // plf goes out like any text, and the chat's lines also show the platform string.
    String lines = java.util.Arrays.toString((Object[]) Phone.field(chat.view, "lines"));
    assertTrue(lines, lines.contains(Xuka.platformInfo.substring(0, 10)));
  }

  @Test
  public void groupMessagesAreReceivedAndSent() throws Exception
  {
    Phone.send(3411, "Lan", "Nhom A", "chao ca nhom");
    Phone.await("the group chat", () -> MainCanvas.instance.current instanceof ChatScreen && ((ChatScreen) MainCanvas.instance.current).isGroup);
    ChatScreen chat = (ChatScreen) MainCanvas.instance.current;
    assertEquals("Nhom A", chat.title);
    assertTrue(lastLine(chat).endsWith("Lan: \u7d00chao ca nhom"));
    assertEquals(0, dragUp(chat.view, "scrollPos"));
    chat.form.setValue("ok");
    Phone.keys(Phone.FIRE);
    // The group send carries Labels.groupCommand, the group name, the text and then 2.
    DataInputStream sent = Phone.expect(3411);
    assertEquals(Labels.groupCommand, sent.readUTF());
    assertEquals("Nhom A", sent.readUTF());
    assertEquals("ok", sent.readUTF());
    assertEquals(2, sent.readInt());
  }

  @Test
  public void chatMenuStartsAddsRemovesCopiesPastesAndGoesBack() throws Exception
  {
    Phone.send(5000022, 99L, "hello");
    Phone.await("a stranger's chat", () -> MainCanvas.instance.current instanceof ChatScreen);
    ChatScreen chat = (ChatScreen) MainCanvas.instance.current;
    // A stranger's chat menu has six entries, the third being Add.
    Phone.keys(Phone.LEFT_SOFT);
    MenuModel menu = MainCanvas.instance.menu;
    assertEquals(6, menu.size());
    assertEquals(Messages.getAddLabel(), menu.get(2).text);

    // The first entry goes back to the contact list screen.
    Phone.keys(Phone.FIRE);
    assertSame(MainCanvas.instance.screens.elementAt(0), MainCanvas.instance.current);
    MainCanvas.instance.showScreen(chat);

    // The second entry starts a conversation: 5000015 with id 99, empty text and 1, noted with a
    // line in the chat.
    Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
    DataInputStream start = Phone.expect(5000015);
    assertEquals(99L, start.readLong());
    assertEquals("", start.readUTF());
    assertEquals(1, start.readInt());
    assertTrue(lastLine(chat).endsWith(Messages.getStartLabel()));

    // Add sends 11712002 with the id as text, shows the added box, and the menu drops to five
    // entries.
    Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertEquals("99", Phone.expect(11712002).readUTF());
    assertTrue(Phone.box().contains(Messages.getAddPrefix() + "99"));
    assertEquals(5, menu.size());
    Phone.keys(Phone.FIRE);

    // The same place in the shorter menu now sends a removal.
    Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertEquals("99", Phone.expect(11712001).readUTF());

    // Copy puts the selected line in the draft with a trailing space; paste then fills the field
    // with it.
    Phone.keys(Phone.UP, Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE);
    assertEquals("hello ", Resources.draft);
    Phone.keys(Phone.LEFT_SOFT, Phone.UP, Phone.FIRE);
    assertEquals("hello ", chat.form.getValue());

    // Copying a wrapped message joins its lines back into one draft.
    Phone.send(5000022, 99L, "mot hai ba bon nam sau bay tam chin muoi");
    Phone.await("the wrapped message", () -> lastLine(chat).endsWith("tam chin muoi"));
    Phone.keys(Phone.UP, Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE);
    assertTrue(Resources.draft, Resources.draft.startsWith("mot hai") && Resources.draft.contains("chin muoi"));
  }

  @Test
  public void addingSomeoneAlreadyInAListIsRefused() throws Exception
  {
    app.requestList(0);
    Phone.expect(5000028);
    Phone.send(5000028, 1, 11L, "Cuong", "muon ket ban");
    Phone.await("the requests", () -> app.contactList.hasRequest(11L));
    Phone.send(5000022, 11L, "ban oi");
    Phone.await("Cuong's chat", () -> MainCanvas.instance.current instanceof ChatScreen);
    ChatScreen chat = (ChatScreen) MainCanvas.instance.current;
    // Cuong is already a request, so Add shows the exists box, sends nothing and keeps the menu at
    // five entries.
    Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertTrue(Phone.box().contains("ID \u0111\u00e3 t\u1ed3n t\u1ea1i"));
    assertFalse(Phone.sends(11712002));
    assertEquals(5, ChatScreen.getMenuItems(chat).size());
  }

  @Test
  public void fireOnALinkLineWithAnEmptyFieldOpensTheLink() throws Exception
  {
    ChatScreen chat = chatWithAn();
    Phone.send(5000022, 7L, "http://vi.example.org/x");
    Phone.await("the link", () -> lastLine(chat).contains("http://vi.example.org/x"));
    // Opening a link is seen only on System.out, so stdout is captured and set back even if the
    // key fails.
    PrintStream original = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      Phone.keys(Phone.FIRE);
    }
    finally
    {
      System.setOut(original);
    }
    assertTrue(printed.toString(), printed.toString().contains("URL: http://vi.example.org/x"));
    assertSame(MainCanvas.instance, Phone.shown());
    Phone.keys(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE);
    assertEquals("http://vi.example.org/x ", Resources.draft);
    // After the link's lines, one more short message raises maxScroll by exactly one lineHeight.
    int afterLink = (Integer) Phone.field(chat.view, "maxScroll");
    Phone.send(5000022, 7L, "chao");
    Phone.await("one more line", () -> lastLine(chat).endsWith("chao"));
    assertEquals(TextUtil.lineHeight, (Integer) Phone.field(chat.view, "maxScroll") - afterLink);
  }

  @Test
  public void requestAndRejectedListsAreCheckedAndAnswered() throws Exception
  {
    // The friend link asks for list 1 and the request link for list 0.
    openFromMenu("Danh s\u00e1ch b\u1ea1n b\u00e8");
    assertEquals(1, Phone.expect(5000028).readInt());
    openFromMenu("L\u1eddi m\u1eddi k\u1ebft b\u1ea1n");
    assertEquals(0, Phone.expect(5000028).readInt());
    Phone.send(5000028, 2, 11L, "Cuong", "muon ket ban", 12L, "Dung", "hi");
    Phone.await("the requests", () -> MainCanvas.instance.current.items.elementAt(0) == app.requests && app.requests.getSelectedRow() != null);
    // The left softkey with no row checked gives the none-chosen box.
    Phone.keys(Phone.LEFT_SOFT);
    assertTrue(Phone.box().contains("Ch\u01b0a ch\u1ecdn ai"));
    // After rows are checked, the left softkey sends an add for Cuong.
    Phone.keys(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.LEFT_SOFT);
    assertEquals("Cuong", Phone.expect(11712002).readUTF());
    assertEquals(0, dragUp(app.requests, "scrollOffset"));
    // An empty list frame leaves no selected row.
    Phone.send(5000028, 0);
    Phone.await("no requests", () -> app.requests.getSelectedRow() == null);
    Phone.screen();

    // The rejected link asks for list 2, and the left softkey on a checked row sends a removal.
    openFromMenu("Danh s\u00e1ch t\u1eeb ch\u1ed1i");
    assertEquals(2, Phone.expect(5000028).readInt());
    Phone.send(5000028, 1, 13L, "Em", "");
    Phone.await("the rejected", () -> app.contactList.hasIncoming(13L));
    Phone.keys(Phone.DOWN, Phone.FIRE, Phone.LEFT_SOFT);
    assertEquals("Em", Phone.expect(11712001).readUTF());
  }

  @Test
  public void addAndRemoveConfirmationsShowAndRefreshTheFriends() throws Exception
  {
    // An add confirmation clears the waiting state, shows a box and asks for the friend list
    // again.
    MainCanvas.instance.setWaiting(true);
    Phone.send(11712002, "Cuong");
    assertEquals(1, Phone.expect(5000028).readInt());
    Phone.await("the confirmation", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box().contains("\u0110\u00e3 k\u1ebft b\u1ea1n v\u1edbi Cuong."));
    assertFalse((Boolean) Phone.field(MainCanvas.instance, "waiting"));
    Phone.home();
    Phone.send(11712001, "Binh");
    assertEquals(1, Phone.expect(5000028).readInt());
    Phone.await("the removal", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box().contains("Binh"));

    // 64 with false marks the account restricted; a profile frame during that time and then 64
    // with true open it again and clear the waiting state.
    Phone.send(64, false);
    Phone.await("the restricted account", () -> Profile.restricted);
    MainCanvas.instance.setWaiting(true);
    Phone.send(3403, "Khac", true, "a", "b", 5L, 0, true, "c", "d");
    Phone.send(64, true);
    Phone.await("the open account", () -> !Profile.restricted);
    assertFalse((Boolean) Phone.field(MainCanvas.instance, "waiting"));
  }

  @Test
  public void roomGridShowsTheRoomsAndTheSelectedRoomsInfo() throws Exception
  {
    // An empty room list shows a box rather than the grid.
    Phone.send(5000009, 0);
    Phone.await("no rooms", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box().contains("Kh\u00f4ng c\u00f3 b\u00e0n"));
    Phone.home();
    openFromMenu("V\u00e0o b\u00e0n");
    Phone.send(5000009, 2, "A", "Ban 1", "Co thuong", 1, 4, "A", "Ban 2", "Nhanh", 4, 4);
    Phone.await("the room grid", () -> MainCanvas.instance.current.items.elementAt(0) == app.rooms);
    Phone.home();
    MainCanvas.instance.goTo(4);
    // Up and right select the second room, and fire shows its level and "Nhanh (4/4)" without
    // scrolling the grid.
    Phone.keys(Phone.UP, Phone.RIGHT, Phone.FIRE);
    assertEquals(0, Phone.field(app.rooms, "scrollOffset"));
    assertTrue(Phone.box(), Phone.box().contains(Messages.levelInfo) && Phone.box().contains("Nhanh (4/4)"));
  }

  @Test
  public void iconGridCellsSendRequestsSaveOptionsAndBoundANumber() throws Exception
  {
    openFromMenu("Ti\u1ec7n \u00edch");
    Phone.await("the grid", () -> MainCanvas.instance.current == app.gridScreen);
    // Cell 0 asks for the rooms with 5000009.
    cell(0);
    Phone.keys(Phone.FIRE);
    Phone.expect(5000009);

    // Cell 10 sends 39 with no body and then 5000036.
    cell(10);
    Phone.keys(Phone.FIRE);
    assertEquals(0, Phone.expect(39).available());
    Phone.expect(5000036);

    // Cell 13 turns option 1 and openChatDirectly off; cell 12 turns openChatDirectly on.
    cell(13);
    Phone.keys(Phone.FIRE);
    assertFalse(Resources.settings.getOption(1));
    assertFalse(app.contacts.openChatDirectly);
    cell(12);
    Phone.keys(Phone.FIRE);
    assertTrue(app.contacts.openChatDirectly);

    // Cell 11 focuses the number form: 25 is refused without a request, the left softkey closes
    // the form, and 7 is accepted.
    cell(11);
    Phone.keys(Phone.FIRE);
    assertTrue(Util.isSelected(app.gridScreen, app.numberForm));
    type("25");
    Phone.keys(Phone.FIRE);
    assertFalse(Phone.sends(5000009));
    Phone.keys(Phone.LEFT_SOFT);
    assertFalse(app.numberForm.enabled);
    assertNull(app.numberForm.fireCommand);
    cell(11);
    Phone.keys(Phone.FIRE);
    type("7");
    Phone.keys(Phone.FIRE);
    Phone.expect(5000009);
  }

  @Test
  public void groupedMenuExpandsAndCollapsesItsGroups() throws Exception
  {
    MainCanvas.instance.goTo(1);
    // The group headers are in a private array, read by reflection.
    MenuItem[] headers = (MenuItem[]) Phone.field(app.menu, "menuItems");
    Phone.onPhone(() -> {
      // The header is closed first, if open, so the fire that follows opens it.
      if (headers[1].checked)
        app.menu.selectItem(1);
      Util.selectItem(app.menu, headers[1]);
    });
    Phone.keys(Phone.FIRE, Phone.DOWN);
    Phone.await("the group's links", () -> headers[1].checked && app.menu.items.contains(find("V\u00e0o b\u00e0n")));
    assertFalse(app.menu.items.contains(find("Danh s\u00e1ch b\u1ea1n b\u00e8")));
    Phone.onPhone(() -> Util.selectItem(app.menu, headers[1]));
    Phone.keys(Phone.FIRE, Phone.DOWN);
    Phone.await("the group closed", () -> !headers[1].checked && !app.menu.items.contains(find("V\u00e0o b\u00e0n")));
    Phone.onPhone(() -> {
      app.menu.selectItem(1);
      Util.selectItem(app.menu, find("Ti\u1ec7n \u00edch"));
      // The header's content y becomes a canvas y by taking off the scroll and adding clipTop; a
      // tap on the closed header selects it without opening it.
      int y = headers[1].y + 2 - app.menu.scrollY + MenuScreen.clipTop;
      MainCanvas.instance.pointerPressed(30, y);
      MainCanvas.instance.pointerReleased(30, y);
    });
    assertFalse(headers[1].checked);
    assertSame(headers[1], app.menu.items.elementAt(app.menu.getSelected()));
  }

  @Test
  public void dialogsShowTextAndTablesAndCloseWithTheirButton() throws Exception
  {
    Phone.send(500, 404, "Khong tim thay");
    Phone.await("the text box", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box().contains("Khong tim thay (404)"));
    Phone.keys(Phone.FIRE);
    assertTrue(MainCanvas.instance.boxes.isEmpty());
    Phone.send(5000011, "Shop", "Vat pham", 1, "Mu", (byte) 1, 500L, 3);
    Phone.await("the table", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box(), Phone.box().contains("Shop - Vat pham") && Phone.box().contains("[Mu, 500$ (3)]"));
    Phone.home();
    Phone.send(3406, "Ten", true, "bo", png, "kieu", true, 5L);
    Phone.await("the picture box", () -> !MainCanvas.instance.boxes.isEmpty());
    // A box with a picture is as wide as a plain box with the same caption.
    MessageBox plain = new MessageBox("Ten: kieu", null, MainCanvas.ok(), null);
    assertEquals(Phone.field(plain, "boxWidth"), Phone.field(MainCanvas.instance.boxes.elementAt(0), "boxWidth"));
    Phone.home();
    // 113 names the servers and 2 gives host and port pairs; a name is shown only where one was
    // given.
    Phone.send(113, 1, "Alpha");
    Phone.send(2, 2, "a.example", 5005, "b.example", 5006);
    Phone.await("the server list", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box(), Phone.box().contains("[Alpha - a.example:5005], [b.example:5006]"));
  }

  @Test
  public void profileWidgetsShowWhatTheServerSends() throws Exception
  {
    Phone.send(269, "minh", "Thanh vien");
    Phone.send(3416, "x", 1234567L, 0L);
    Phone.send(5000019, 1L, 12);
    Phone.send(121, png);
    // The balance prints with dots between thousands and a "$" suffix.
    Phone.await("the profile", () -> "H\u1ea1ng: 12".equals(app.rankLabel.text) && app.balanceLabel.text.equals("1.234.567 $"));
    assertEquals("minh - Thanh vien", app.nameLabel.text);
    assertEquals(new Integer(12), app.rank.value);
    Phone.onPhone(() -> {
      MainCanvas.instance.goTo(1);
      if (!app.menu.items.contains(app.picture))
        app.menu.selectItem(2);
      Util.selectItem(app.menu, app.picture);
    });
    Phone.keys(Phone.FIRE);
    assertTrue(Phone.box(), Phone.box().contains("[minh, Thanh vien]") && Phone.box().contains("1.234.567 $"));
  }

  @Test
  public void textBoxCancelKeepsTheFieldAndOkAppliesIt() throws Exception
  {
    ChatScreen chat = chatWithAn();
    // With no right command, Cancel leaves the field empty, and OK sets the chat's menu as the
    // right command again.
    chat.form.rightCommand = null;
    Phone.keys(Phone.FIRE);
    Phone.await("the text box", () -> Phone.shown() instanceof TextBox);
    ((TextBox) Phone.shown()).setString("bo di");
    Phone.command("Cancel");
    Phone.await("the canvas", () -> Phone.shown() == MainCanvas.instance);
    assertEquals("", chat.form.getValue());
    type("giu lai");
    assertEquals("giu lai", chat.form.getValue());
    assertSame(ChatScreen.getMenu(chat), chat.form.rightCommand);
  }

  @Test
  public void pauseResumeExitAndALostConnection() throws Exception
  {
    // Pausing stops the canvas; startApp sets it running again.
    Xuka.instance.pauseApp();
    assertFalse(MainCanvas.instance.running);
    Xuka.instance.startApp();
    assertTrue(MainCanvas.instance.running);

    // Closing the socket shows the closed box; restarting the reader connects again.
    Phone.client.close();
    Phone.await("the closed message", () -> !MainCanvas.instance.boxes.isEmpty());
    assertTrue(Phone.box().contains("\u0111\u00f3ng k\u1ebft n\u1ed1i"));
    PacketReader.restart(Xuka.instance);
    Phone.accept();
    Phone.expect(5000028);

    // Linger 0 makes close send a reset, after which the client reconnects on its own.
    Phone.client.setSoLinger(true, 0);
    Phone.client.close();
    Phone.accept();
    Phone.expect(5000028);

    // destroyApp closes the connection, which the server side sees as "closed".
    Xuka.instance.destroyApp(true);
    Phone.expect("closed");
    PacketReader.restart(Xuka.instance);
    Phone.accept();
    Phone.expect(5000028);
  }

  @Test
  public void settingsAreKeptAndLogoutKeepsOnlyThem() throws Exception
  {
    // A value set on the shared settings is read back by a new Settings object, so it was stored.
    Phone.onPhone(() -> Resources.settings.setOption(2, true));
    assertTrue(new Settings().getOption(2));
    Phone.onPhone(() -> Resources.settings.setOption(2, false));
    RecordStore.openRecordStore("cache", true).closeRecordStore();
    Profile.userName = "minh";
    // A 3408 logout frame for the current user clears userName, deletes every record store except
    // the settings store, and shows its text.
    Phone.send(3408, "minh", false, "Het phien", 0, new byte[0]);
    Phone.await("the logout", () -> Profile.userName.isEmpty());
    Vector<String> stores = new Vector<>(java.util.Arrays.asList(RecordStore.listRecordStores()));
    assertTrue(stores.contains(Settings.STORE));
    assertFalse(stores.contains("cache"));
    assertTrue(Phone.box().contains("Het phien"));
    PacketReader.restart(Xuka.instance);
    Phone.accept();
    Phone.expect(5000028);
  }
}
