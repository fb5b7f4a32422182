/*
 * Checks the client's frame decoding through a simulated phone and server: each test sends a frame
 * as a command number plus fields, then takes the name and arguments of the listener call it
 * produced. decoded pairs Phone.send with Phone.call, and text renders libraries, entries,
 * records, arrays and byte payloads as short strings so that one assertEquals checks every field.
 * Phone.start runs once for the class; before each test Phone.home resets the screens and the
 * profile is opened. Some asserts show fields coming out reordered, dropped or filled by the
 * client.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every command that ServerMessageHandler and ChatController decode, sent as the server sends it,
 * reaches the app's listener with its fields in wire order.
 */
public class DecodeTest
{
  /**
   * The logo's bytes serve as an image payload; asserts compare only its length, printed as
   * "bytes" plus the count.
   */
  static byte[] png;

  @BeforeClass
  public static void startPhone() throws Exception
  {
    Phone.start();
    png = Files.readAllBytes(Paths.get("src/main/resources/Logo.png"));
  }

  @Before
  public void home() throws Exception
  {
    Phone.home();
    // Tests that set restricted would otherwise leave the next test's frames reaching no listener.
    Profile.restricted = false;
  }

  /** Sends a frame and gives the arguments of the listener call it makes, as text. */
  static String decoded(String call, int command, Object... fields) throws Exception
  {
    Phone.send(command, fields);
    return text(Phone.call(call));
  }

  static String text(Object value)
  {
    // A Library prints as {group: id/label/key/kind/value/path ...;}, one segment per group with
    // its tracks.
    if (value instanceof Library)
    {
      StringBuilder text = new StringBuilder("{");
      for (Object group : ((Library) value).groups)
      {
        text.append(((Group) group).getName()).append(':');
        for (Object item : ((Group) group).items)
        {
          Track track = (Track) item;
          text.append(' ').append(track.id).append('/').append(track.label).append('/').append(track.key).append('/').append(track.kind)
              .append('/').append(track.value).append('/').append(track.path);
        }
        text.append(';');
      }
      return text.append('}').toString();
    }
    if (value instanceof Entry)
    {
      Entry entry = (Entry) value;
      return entry.kind + "/" + entry.value + "/" + entry.title + "/" + entry.first + "/" + entry.second + "/" + entry.extra;
    }
    // A Record prints as name/kind/price/flags.
    if (value instanceof Record)
      return ((Record) value).name + "/" + ((Record) value).kind + "/" + ((Record) value).price + "/" + ((Record) value).flags;
    if (value instanceof Object[])
    {
      Object[] items = (Object[]) value;
      String[] texts = new String[items.length];
      for (int i = 0; i < items.length; i++)
        texts[i] = text(items[i]);
      return Arrays.toString(texts);
    }
    // byte[] is tested before the general array case, so payloads show only their length.
    if (value instanceof byte[])
      return "bytes" + ((byte[]) value).length;
    // Other arrays, such as int[] or long[], go through deepToString with the outer brackets
    // stripped: int[]{1, 2} gives "[1, 2]".
    if (value != null && value.getClass().isArray())
      return Arrays.deepToString(new Object[] { value }).replaceAll("^\\[|\\]$", "");
    return String.valueOf(value);
  }

  @Test
  public void contactListCommands() throws Exception
  {
    // The same command 5000028 reaches a different listener with a different group name by mode: 1
    // sendGroupInfo, 2 sendUpdate, 0 sendList.
    ContactPanel.mode = 1;
    // Count 1, then id, name and note; the key falls back to the name, kind stays 0 and path null.
    assertEquals("[{B\u1ea1n b\u00e8: 7/An/An/0/dang ban/null;}]", decoded("sendGroupInfo", 5000028, 1, 7L, "An", "dang ban"));
    ContactPanel.mode = 2;
    assertEquals("[{Danh s\u00e1ch t\u1eeb ch\u1ed1i: 9/Em/Em/0/x/null;}]", decoded("sendUpdate", 5000028, 1, 9L, "Em", "x"));
    ContactPanel.mode = 0;
    assertEquals("[{Danh s\u00e1ch k\u1ebft b\u1ea1n: 8/Cu/Cu/0/y/null;}]", decoded("sendList", 5000028, 1, 8L, "Cu", "y"));
    // Count 2 then id and name pairs; the listener gets the ids and the names as two arrays.
    assertEquals("[[7, 8], [An, Binh]]", decoded("sendRemoved", 5000029, 2, 7L, "An", 8L, "Binh"));
    // User id, a byte count, then that many packed avatar ints.
    assertEquals("[7, [1, 2]]", decoded("sendIntArray", 3, 7L, (byte) 2, 1, 2));
    assertEquals("[[5, 6]]", decoded("requestInfo", 5000021, 2, 5L, 6L));
    // Asking for info also makes the client send command 3 with the first id, 5.
    assertEquals("5", "" + Phone.expect(3).readLong());
    assertEquals("[7, An, 3, 4]", decoded("sendStatus", 5000026, true, 7L, "An", 3, 4));
    assertEquals("[7, 2]", decoded("sendFlag", 5000024, 7L, 2));
    assertEquals("[7, 5]", decoded("sendLevel", 5000031, 7L, (byte) 5));
    assertEquals("[7, 9]", decoded("sendRank", 5000019, 7L, 9));
    // With the leading flag true the note reaches sendNote; the false frame at the end of this
    // test shows its text in a box instead.
    assertEquals("[7, ghi chu]", decoded("sendNote", 5000038, true, "ghi chu", 7L));
    assertEquals("[7, tieu de]", decoded("sendTitle", 5000023, 7L, "tieu de"));
    assertEquals("[7, Anh]", decoded("sendAlias", 5000035, 7L, "Anh"));
    assertEquals("[[1, 2], [X, Y]]", decoded("sendNames", 5000018, 2, 1L, "X", 2L, "Y"));
    assertEquals("[3, [4, 5], 6]", decoded("sendMembers", 5000015, 3L, 2, 4L, 5L, 6));
    // A member count of 0 with no more fields gives a null array and -1 for the trailing int.
    assertEquals("[3, null, -1]", decoded("sendMembers", 5000015, 3L, 0));
    assertEquals("[an]", decoded("removeContact", 11712001, "an"));
    assertEquals("[an]", decoded("addContact", 11712002, "an"));
    Phone.send(5000038, false, "khong co");
    Phone.await("the notice", () -> Phone.box().contains("khong co"));
  }

  @Test
  public void messageCommands() throws Exception
  {
    assertEquals("[7, chao]", decoded("sendName", 5000022, 7L, "chao"));
    // Sender, group and text; the command number 3411 comes out as the last argument.
    assertEquals("[Lan, Nhom, hi, 3411]", decoded("sendGroupLevel", 3411, "Lan", "Nhom", "hi"));
    // The time is added to the line in parentheses, and sendRoster then holds the sender as a
    // track whose value is the line.
    assertEquals("[An, mot dong (12:00)]", decoded("sendPair", 5000032, 1, "An", "mot dong", "12:00", 7L));
    assertEquals("[{: 7/An/An/0/mot dong/null;}]", text(Phone.call("sendRoster")));
    // The entry prints kind/value/title/first/second/extra; the trailing 0 is not on the wire.
    assertEquals("[Ba, 1/2/noi dung/3/4/them, 0]", decoded("sendMessage", 3418, "Ba", (byte) 1, 2, "noi dung", 3, 4, "them"));
    // Command 39 goes by its last int: 0 reaches sendPayload with the other arguments filled as 0,
    // null, 180, 2 and null, while 1 reaches sendKey with only the text.
    assertEquals("[0, tin, null, 180, 2, null]", decoded("sendPayload", 39, "tin", 0));
    assertEquals("[khoa]", decoded("sendKey", 39, "khoa", 1));
    // Not everything keeps wire order: 6 then 7 on the wire reach the listener as 7, 6.
    assertEquals("[5, ten, bytes" + png.length + ", 7, 6, chu]", decoded("sendPayload", 5000034, 1, 5, "ten", png, 6, 7, "chu"));
  }

  @Test
  public void profileAndSessionCommands() throws Exception
  {
    assertEquals("[minh, vang]", decoded("sendLabel", 269, "minh", "vang"));
    assertEquals("[false]", decoded("setEnabled", 64, false));
    assertEquals("[khoa roi]", decoded("sendLock", 5000036, "khoa roi"));
    assertEquals("[2]", decoded("sendIndex", 56, 2));
    assertEquals("[99]", decoded("sendId", 5000016, 99L));
    assertEquals("[tk]", decoded("sendToken", 1029, "tk"));
    // Only the long 500 is passed on; the name before it and the long after it are not.
    assertEquals("[500]", decoded("sendAmount", 3416, "x", 500L, 1L));
    assertEquals("[404, loi]", decoded("sendCode", 500, 404, "loi"));
    assertEquals("[[h1, h2], [5005, 5006]]", decoded("sendCounts", 2, 2, "h1", 5005, "h2", 5006));
    // "bo qua" is dropped, the friend field 65534 arrives as -2, and the last two strings become
    // the profile caption joined by " - ".
    assertEquals("[minh, 7, [A], [8], [-2], [true], ghi]", decoded("sendFullProfile", 3403, "minh", true, "bo qua", "ghi", 7L,
        1, "A", true, 8L, 65534, false, "cap", "bac"));
    assertFalse(Profile.current.visible);
    assertEquals("cap - bac", Profile.current.caption);
    // While restricted, neither the profile frame nor the server list reaches any listener, yet
    // ServerList.names is still filled.
    Profile.restricted = true;
    Phone.send(3403, "khac", true, "x", "y", 1L, 0, true, "a", "b");
    Phone.send(113, 2, "S1", "S2");
    Phone.await("the server names", () -> ServerList.names.length == 2);
    assertEquals("[S1, S2]", Arrays.toString(ServerList.names));
    assertTrue(Phone.calls.isEmpty());
    Profile.restricted = false;
    Phone.send(5000033, true);
    Phone.await("the feature flag", () -> MainCanvas.featureFlag);
    // 44 carries an address pointing back at the test server; after 6000000 the client connects
    // again and its first frame there is 5000028.
    Phone.send(44, "localhost:" + Phone.server.getLocalPort());
    Phone.await("the new address", () -> ServerMessageHandler.serverAddress != null);
    Phone.send(6000000);
    Phone.accept();
    Phone.expect(5000028);
    // With no pending address, 5000040 makes the client ask for list 1 again.
    ServerMessageHandler.serverAddress = null;
    Phone.send(5000040);
    assertEquals(1, Phone.expect(5000028).readInt());
  }

  @Test
  public void groupAndRecordCommands() throws Exception
  {
    // The flag after the title picks the form: true reaches sendGroupUpdate with an image, false
    // reaches sendGroupCreate with a member list.
    assertEquals("[Nhom, Tieu de, noi dung, true]", decoded("sendGroupUpdate", 3409, "Nhom", true, "Tieu de", true, "noi dung", true, png, false));
    assertEquals("[Nhom, Tieu de, chu, [A, B], them]", decoded("sendGroupCreate", 3409, "Nhom", true, "Tieu de", false, "chu", 2, "A", "B", "them"));
    Profile.current.status = "trang thai";
    // 3412 sends no body text, so the current profile status fills it in, and the group's name is
    // added to the app's group list.
    assertEquals("[Nhom2, Tieu, trang thai, [C], x]", decoded("sendGroupCreate", 3412, "Nhom2", true, "Tieu", 1, "C", "x"));
    assertTrue(Resources.app.groupList.names.contains("Nhom2"));
    assertEquals("[Ten, [A, B], [true, false]]", decoded("sendFlags", 3405, "Ten", true, 2, "A", true, "B", false));
    assertEquals("[Ten, bytes" + png.length + ", kieu, true]", decoded("sendAttachment", 3406, "Ten", true, "bo", png, "kieu", true, 5L));
    assertEquals("[Ten, mot, hai, false]", decoded("sendConfirm", 3407, "Ten", true, "mot", "hai", false, true, "a", "b", 1L));
    assertEquals("[Ten, tep, 10, bytes" + png.length + ", kieu, true]", decoded("sendFileInfo", 3408, "Ten", true, "tep", 10, png, "kieu", true, false));
    // The flag after the kind adds a trailing int, routing the frame to sendFileInfoExt.
    assertEquals("[Ten, tep, 10, bytes0, kieu, false, 3]", decoded("sendFileInfoExt", 3408, "Ten", true, "tep", 10, new byte[0], "kieu", false, true, 3));
    assertEquals("[ba, mot, hai]", decoded("sendRecord", 45, "mot", "hai", "ba"));
    // The price prints with a "$" suffix, and the two header strings come out on either side of
    // the records.
    assertEquals("[Shop, [Mu/1/500$/2], 0, Do]", decoded("sendMedia", 5000011, "Shop", "Do", 1, "Mu", (byte) 1, 500L, 2));
    Phone.send(3417, "thong bao");
    Phone.await("the message", () -> Phone.box().contains("thong bao"));
  }

  @Test
  public void tableCommandsReadTheirEntriesAfterTheRows() throws Exception
  {
    Object[] entry = { (byte) 1, 2, "tieu", "phu", 3, 4, "them" };
    // Command 34061 carries the rows and then one entry; the entry reaches sendMessage under the
    // row's name, and sendFullEntry gets the whole table.
    Phone.send(34061, "Ten", "Tua", 1, "A", 5, 6L, 7L, png, entry[0], entry[1], entry[2], entry[3], entry[4], entry[5], entry[6]);
    assertEquals("[A, 1/2/tieu/3/4/them, 0]", text(Phone.call("sendMessage")));
    assertEquals("[Ten, Tua, 1, [A], [5], [6], [7], [bytes" + png.length + "], [1/2/tieu/3/4/them]]", text(Phone.call("sendFullEntry")));
    Phone.send(34081, "Ten", "Tua", 9, png, 8, "st", 1, "A", 5, 6L, 7L, new byte[0], true, entry[0], entry[1], entry[2], entry[3], entry[4], entry[5], entry[6]);
    assertEquals("[Ten, Tua, 9, bytes" + png.length + ", 8, [A], [5], [6], [7], [bytes0], [true], [1/2/tieu/3/4/them]]", text(Phone.call("sendFullBatch")));
    // A table with no rows still yields empty arrays, and its status string becomes the profile
    // status.
    Phone.send(34091, "Ten", "Tua", 8, "st2", 0);
    assertEquals("[Ten, Tua, 0, bytes0, 8, [], [], [], [], [], [], []]", text(Phone.call("sendFullBatch")));
    assertEquals("st2", Profile.current.status);
  }

  @Test
  public void roomAndImageCommands() throws Exception
  {
    // Each room gives group, name, key and two ints; the ints come out as the path "n/m" and the
    // kind is set by the client, 2 for 1/4 and 4 for 4/4.
    assertEquals("[{A: 0/Ban 1/Vui/2/null/1/4;B: 0/Ban 2/Day/4/null/4/4;}]",
        decoded("sendBatch", 5000009, 2, "A", "Ban 1", "Vui", 1, 4, "B", "Ban 2", "Day", 4, 4));
    assertEquals("[7, bytes" + png.length + "]", decoded("sendBoxed", 120, 7, png));
    assertEquals("[8, bytes" + png.length + "]", decoded("sendBoxedAlt", 124, 8, png));
    assertEquals("[bytes" + png.length + "]", decoded("sendBytes", 121, png));
    assertEquals("[1, 2]", decoded("sendPair2", 122, 1, 2));
    assertEquals("[3, 4, bytes" + png.length + "]", decoded("sendBlock", 123, 3, 4, png));
    // The picture sent under id 7 is kept in ImageCache under that id.
    assertEquals(40, ImageCache.getImage(new Integer(7)).getWidth());
  }

  @Test
  public void chatCommands() throws Exception
  {
    // One frame of command 20 reaches two listeners, sendSize and then sendTagged, with the count
    // of trailing strings, 2.
    Phone.send(20, "An", 3, "xin chao", "m1", "m2", "cat");
    assertEquals("[An, 3, 2]", text(Phone.call("sendSize")));
    assertEquals("[An, xin chao, 2]", text(Phone.call("sendTagged")));
    assertEquals("[4]", decoded("sendIndex", 56, 4));
    assertEquals("[k, v]", decoded("sendText", 34, "k", "bo qua", "v"));
    // Commands 30 and 1009 reach the same listener, differing only in the last flag.
    assertEquals("[co, 0, true]", decoded("sendToggle", 30, "co"));
    assertEquals("[co2, 0, false]", decoded("sendToggle", 1009, "co2"));
    // The row's key comes from the first of the three trailing strings, m1, while the middle
    // string m2 is not shown.
    assertEquals("[{Nhom: 0/Ten/m1/5/duong/null;}]", decoded("sendBatch", 24, 1, "Nhom", 1, "Ten", 5, "duong", "m2", "m1", "m3"));
    assertEquals("[{}]", decoded("sendBatch", 24, 0));
    assertEquals("[a, c, d]", decoded("sendTriple", 25, "a", "b", "c", "d"));
    assertEquals("[tin hieu]", decoded("sendSignal", 22, "tin hieu"));
    Phone.send(27, 5);
    // After a 27 with 5, a 27 with -1 reaches clearQueue with no arguments.
    assertEquals("[]", decoded("clearQueue", 27, -1));
    // The byte 200 is read signed, as -56.
    assertEquals("[An, -56]", decoded("sendNumber", 32, "An", (byte) 200));
    Phone.send(55);
    Phone.send(-5);
    // 55 and then -5 lead to reconnect; the test accepts the new connection and waits for its
    // first request.
    assertEquals("[]", text(Phone.call("reconnect")));
    Phone.accept();
    Phone.expect(5000028);
  }
}
