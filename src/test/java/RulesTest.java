/*
 * Checks the list, grid and menu rules on objects built directly, plus the frame cutting, against
 * the one emulator that Phone.start launches for all test classes. Most tests make their own
 * screens from a two-group library and read the result through rows or public fields, so they
 * don't depend on what the running app shows. Only the frame test goes through the live
 * connection, which is why it calls Phone.home first to empty the queues.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: how the lists are built, searched, filtered and checked, how the
 * grids move and wrap, how the grouped menu lists its groups, and how frames are cut.
 */
public class RulesTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    Phone.start();
  }

  /** Two groups: Ban (An online, Binh offline) and Khac (Cuong online). */
  static Library library()
  {
    Library library = new Library();
    library.addItem("Ban", track(1, "An", 1));
    library.addItem("Ban", track(2, "Binh", 0));
    library.addItem("Khac", track(3, "Cuong", 1));
    return library;
  }

  static Track track(long id, String name, int kind)
  {
    // The name goes into a row's text and its lower-case copy into the title that rows prints, so
    // An shows as "an" in rows but as "An" in text; the id is set afterwards since the constructor
    // takes none.
    Track track = new Track(name, name.toLowerCase(), kind, null, new int[0], 0, 0, null);
    track.id = id;
    return track;
  }

  static String rows(java.util.Vector<?> items)
  {
    StringBuilder text = new StringBuilder();
    for (Object item : items)
      text.append(((Record) item).rowType == 1 ? "#" : "").append(((Record) item).title).append(' ');
    return text.toString().trim();
  }

  @Test
  public void contactListRebuildsCollapsesFiltersAndSearches() throws Exception
  {
    ChatListScreen list = new ChatListScreen(0, 0, 176, 200, true);
    list.setEntries(library(), 0);
    assertEquals("#Ban an binh #Khac cuong", rows(list.items));

    // Key 16 on the starting row folds the Ban group away, and a second press brings its contacts
    // back.
    list.handleKey(16);
    assertEquals("#Ban #Khac cuong", rows(list.items));
    list.handleKey(16);
    assertEquals("#Ban an binh #Khac cuong", rows(list.items));

    // With filtering on and the list rebuilt, offline Binh (kind 0) drops out while both headers
    // stay.
    list.filtering = true;
    list.rebuildItems();
    assertEquals("#Ban an #Khac cuong", rows(list.items));

    // A search ends filtering, keeps the headers but only matching contacts, and selects the
    // match, index 2 in "#Ban #Khac cuong"; an empty search brings every row back.
    list.setSearchFilter("cu");
    assertFalse(list.filtering);
    assertEquals("#Ban #Khac cuong", rows(list.items));
    assertEquals(2, list.selectedIndex);
    list.setSearchFilter("");
    assertEquals("#Ban an binh #Khac cuong", rows(list.items));

    // setItemValueById reports a change once and false for the repeat; a note shows as "name -
    // note", and an empty note puts back the bare name while returning false.
    assertTrue(list.setItemValueById(2, 1));
    assertFalse(list.setItemValueById(2, 1));
    assertEquals(1, ((Record) list.items.elementAt(2)).flags);
    assertTrue(list.setItemNoteById(1, "vang"));
    assertEquals("An - vang", ((Record) list.items.elementAt(1)).text);
    assertFalse(list.setItemNoteById(1, ""));
    assertEquals("An", ((Record) list.items.elementAt(1)).text);

    // Key 12 moves up from row 1 to 0 and from the top wraps to the last row, index 4.
    list.selectedIndex = 1;
    list.handleKey(12);
    assertEquals(0, list.selectedIndex);
    list.handleKey(12);
    assertEquals(4, list.selectedIndex);
  }

  @Test
  public void checkListTogglesReportsAndClearsItsChecks() throws Exception
  {
    ListScreen list = new ListScreen(0, 0, 176, 200);
    list.setCheckable(true);
    list.setModel(library(), 1, false);
    assertNull(list.getCheckedLabels());
    list.handleKey(13);
    list.handleKey(16);
    list.handleKey(13);
    list.handleKey(16);
    assertTrue(list.getSelectedRow().track.enabled);
    assertArrayEquals(new String[] { "Binh", "An" }, list.getCheckedLabels());
    // Reading the checked labels also clears the checks, so the second call gives null, as it did
    // before any were set.
    assertNull(list.getCheckedLabels());

    list.handleKey(12);
    list.handleKey(12);
    list.handleKey(16);
    assertEquals(1, list.getSelectedRow().rowType);
    list.handleKey(13);
    assertEquals("Khac", list.getSelectedRow().title);
    assertFalse(list.handleKey(12));
    assertTrue("a wrap lets the screen move on", list.handleKey(12));
    assertEquals("cuong", list.getSelectedRow().title);
    assertFalse(list.keyAccepted(13));
  }

  @Test
  public void iconGridMovesAndWraps() throws Exception
  {
    String[] labels = { "a", "b", "c", "d", "e", "f", "g" };
    // Seven labels in three columns lay out as a b c / d e f / g, so row 2 holds only g.
    GridMenu grid = new GridMenu(0, 0, 176, 120, 7, labels, new int[7], new Integer[7], 32, 12, false, 2);
    assertEquals(3, grid.cols);
    // Key 14 at column 0 and key 15 at the last column return true, handing the move on; moves
    // inside the row return false.
    assertTrue(grid.handleKey(14));
    assertFalse(grid.handleKey(15));
    assertFalse(grid.handleKey(15));
    assertTrue(grid.handleKey(15));
    grid.handleKey(13);
    grid.handleKey(13);
    assertEquals("row 2 has only column 0", 0, grid.selCol);
    assertEquals(2, grid.selRow);
    // Key 13 from the last row wraps back to row 0.
    grid.handleKey(13);
    assertEquals(0, grid.selRow);
    assertEquals(1, grid.selCol);
    grid.handleKey(15);
    grid.handleKey(12);
    assertEquals("the last row has no column 1, so the wrap stops a row higher", 1, grid.selRow);
    assertEquals(1, grid.selCol);
  }

  @Test
  public void roomGridMovesAndWraps() throws Exception
  {
    LevelGridScreen rooms = new LevelGridScreen(176, 200, 0);
    LevelInfo[] levels = new LevelInfo[5];
    for (int i = 0; i < levels.length; i++)
    {
      levels[i] = new LevelInfo();
      levels[i].subtitle = "ban " + i;
    }
    rooms.setLevels(levels);
    // 176 pixels split into columns of the tile width plus 20; with the loaded tile that is 4, so
    // the five rooms sit as 0-3 over room 4 alone.
    int columns = 176 / (Resources.tileImage.getWidth() + 20);
    assertEquals(4, columns);
    assertTrue(rooms.handleKey(14));
    for (int i = 0; i < 3; i++)
      assertFalse(rooms.handleKey(15));
    assertTrue(rooms.handleKey(15));
    rooms.handleKey(13);
    assertEquals("row 1 has only column 0", 4, LevelGridScreen.selectedIndexOf(rooms));
    rooms.handleKey(13);
    assertEquals(0, LevelGridScreen.selectedIndexOf(rooms));
    // Key 12 from row 0 wraps to the short last row, and key 15 there stays on room 4.
    rooms.handleKey(12);
    assertEquals(4, LevelGridScreen.selectedIndexOf(rooms));
    rooms.handleKey(15);
    assertEquals(4, LevelGridScreen.selectedIndexOf(rooms));
  }

  @Test
  public void groupedMenuListsOnlyTheOpenGroup() throws Exception
  {
    MenuContainer menu = new MenuContainer();
    ScrollLabel top = new ScrollLabel("top", 0, 0, 12);
    MarqueeLabel a = new MarqueeLabel("a", 0, 0, 12);
    MarqueeLabel b = new MarqueeLabel("b", 0, 0, 12);
    a.group = 0;
    b.group = 1;
    menu.addItem(top);
    menu.addItem(a);
    menu.addItem(b);
    // setItems adds one header per name; selecting header B opens its group, listing after it only
    // items whose group is 1, and selecting it again closes it.
    menu.setItems(new String[] { "A", "B" });
    menu.selectItem(1);
    assertEquals(4, menu.itemCount);
    assertTrue(menu.items.contains(b) && !menu.items.contains(a));
    assertTrue(menu.items.elementAt(0) == top && menu.items.elementAt(3) == b);
    assertTrue(((MenuItem) menu.items.elementAt(2)).checked);
    menu.selectItem(1);
    assertEquals(3, menu.itemCount);
    assertFalse(((MenuItem) menu.items.elementAt(2)).checked);
  }

  @Test
  public void framesAreCutByTheirLengthAndAShortOneIsDropped() throws Exception
  {
    Phone.home();
    java.io.ByteArrayOutputStream both = new java.io.ByteArrayOutputStream();
    java.io.DataOutputStream out = new java.io.DataOutputStream(both);
    // Two frames of the same command go out in one write, so the client must cut them by their
    // length fields: the first body has 4 bytes, the second 8 bytes holding the long 42.
    out.writeInt(5000016);
    out.writeInt(4);
    out.writeInt(1);
    out.writeInt(5000016);
    out.writeInt(8);
    out.writeLong(42);
    // Written under Phone.out's lock, past Phone.send, so the raw bytes go out exactly as built.
    synchronized (Phone.out)
    {
      Phone.out.write(both.toByteArray());
      Phone.out.flush();
    }
    // Only the 8-byte frame reaches the listener as sendId(42); the empty queue after it shows the
    // short one made no call.
    assertEquals("[42]", java.util.Arrays.toString(Phone.call("sendId")));
    assertTrue(Phone.calls.isEmpty());

    // The client's outgoing side: the long and the string must arrive as one body with nothing
    // left over, 8 bytes plus 2 length bytes and 1 for "x".
    MessageQueue.enqueue(new Message(77, 8).put(5L).put("x"));
    DataInputStream body = Phone.expect(77);
    assertEquals(5L, body.readLong());
    assertEquals("x", body.readUTF());
    assertEquals(0, body.available());
  }
}
