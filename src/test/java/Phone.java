/*
 * Runs the chat MIDlet in the emulator's headless device against a local server socket that the
 * tests drive by hand, and gives them helpers to play the server, press keys and read the screen.
 * start writes a temporary .jad whose Server-Address names the socket's free port, launches the
 * MIDlet, accepts its one connection and has a daemon thread queue each incoming frame in frames.
 * It then wraps the app's NetworkListener in a proxy, installed in ChatController and
 * ServerMessageHandler, that forwards every call and then records it in calls. All state is static
 * and shared by every test class, so start must run first and home resets the queues and screen
 * between tests; expect, sends and call consume the queues as they search them.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The program as a user starts it: the MIDlet in the emulator's headless device, once for all the
 * tests, with its .jad pointing at a server socket that the tests play. The listener calls are
 * recorded once the app has taken them.
 */
final class Phone
{
  /**
   * Negative codes that keys() passes unchanged to keyPressed and keyReleased.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  /**
   * Null until start has run; start uses it as its already-started mark, so the emulator and
   * socket are made once per JVM.
   */
  static ServerSocket server;
  /**
   * The only stream to the client; send writes whole frames to it, and RulesTest writes raw bytes
   * to it while holding its lock.
   */
  static DataOutputStream out;
  static Socket client;
  /** The list the client asked for first, at its start. */
  static int firstRequest;
  /** Frames from the client: the command and the body. */
  static final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
  /** Listener calls: the method name, then the arguments. */
  static final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

  static synchronized void start() throws Exception
  {
    // start is synchronized, so a second caller waits and then returns here without launching
    // another MIDlet.
    if (server != null)
      return;
    // Port 0 lets the system pick a free port, which is then written into the .jad.
    server = new ServerSocket(0);
    File jad = File.createTempFile("chat", ".jad");
    try (FileWriter writer = new FileWriter(jad))
    {
      writer.write("MIDlet-1: Chat,,Xuka\nMIDlet-Name: Chat\nMIDlet-Vendor: Chat\nMIDlet-Version: 1.0\n"
          + "Server-Address: localhost:" + server.getLocalPort() + "\n");
    }
    // --appclassloader system loads the MIDlet with the test's own class loader, so the static
    // fields read below and by the tests, such as Resources.app and MainCanvas.instance, are the
    // ones the running MIDlet uses.
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad.getPath(), "Xuka" });
    // Blocks until the MIDlet opens its connection, and only then is Resources.app read below.
    accept();
    // The real listener, captured before the handlers are replaced, so the proxy forwards to it
    // and not to itself.
    NetworkListener app = Resources.app;
    NetworkListener recorder = (NetworkListener) Proxy.newProxyInstance(Phone.class.getClassLoader(),
        new Class<?>[] { NetworkListener.class }, new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
          {
            // Slot 0 holds the method name and the rest the arguments; a method with no parameters
            // gets null args, hence the one-slot array.
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = method.getName();
            if (args != null)
              System.arraycopy(args, 0, call, 1, args.length);
            try
            {
              return method.invoke(app, args);
            }
            finally
            {
              // Added in finally, after the real listener returns or throws, so a test that takes
              // a call from calls can rely on the app having already handled it.
              calls.add(call);
            }
          }
        });
    ChatController.setHandler(recorder);
    ServerMessageHandler.setListener(recorder);
    // The client's first request is a 5000028 frame whose body is one int; expect also drops any
    // other frames sent before it.
    firstRequest = expect(5000028).readInt();
  }

  /** Takes the client's connection and reads its frames. */
  static void accept() throws IOException
  {
    // Only one connection is accepted; if the client reconnects, nothing takes it unless accept is
    // called again.
    client = server.accept();
    out = new DataOutputStream(client.getOutputStream());
    DataInputStream in = new DataInputStream(client.getInputStream());
    Thread reader = new Thread(() -> {
      try
      {
        while (true)
        {
          // Each frame is an int command, an int body length and that many body bytes, the same
          // layout send writes.
          int command = in.readInt();
          byte[] body = new byte[in.readInt()];
          in.readFully(body);
          frames.add(new Object[] { command, body });
        }
      }
      catch (IOException e)
      {
        // On end of stream or any read error the loop ends, leaving a marker whose command is the
        // string "closed", so expect("closed") can wait for the disconnect.
        frames.add(new Object[] { "closed", new byte[0] });
      }
    });
    // Daemon, so the blocked read never keeps the JVM alive after the tests.
    reader.setDaemon(true);
    reader.start();
  }

  /** A frame from the server: each field is written as its type says. */
  static void send(int command, Object... fields) throws IOException
  {
    // The body is built apart so its size is known for the header. For example send(5, "ab", 1)
    // gives 2 length bytes, 2 text bytes and 4 int bytes, so the frame is 5, 8 and those 8 bytes.
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(body);
    for (Object field : fields)
    {
      if (field instanceof String)
        data.writeUTF((String) field);
      else if (field instanceof Integer)
        data.writeInt((Integer) field);
      else if (field instanceof Long)
        data.writeLong((Long) field);
      else if (field instanceof Boolean)
        data.writeBoolean((Boolean) field);
      else if (field instanceof Byte)
        data.writeByte((Byte) field);
      else
      {
        // Any other field is taken as a byte array, written as an int length and the bytes; a
        // field of another type fails here with ClassCastException.
        data.writeInt(((byte[]) field).length);
        data.write((byte[]) field);
      }
    }
    out.writeInt(command);
    out.writeInt(body.size());
    body.writeTo(out);
    out.flush();
  }

  /** The body of the next frame the client sends with this command; other frames are skipped. */
  static DataInputStream expect(Object command) throws InterruptedException
  {
    while (true)
    {
      // Each poll waits up to five seconds, so the whole wait can run longer while non-matching
      // frames keep arriving; frames skipped on the way are lost.
      Object[] frame = frames.poll(5, TimeUnit.SECONDS);
      if (frame == null)
        throw new AssertionError("no frame " + command + " from the client");
      // An int command is boxed to Integer and equals the Integer the reader stored; the "closed"
      // marker matches only the string.
      if (frame[0].equals(command))
        return new DataInputStream(new java.io.ByteArrayInputStream((byte[]) frame[1]));
    }
  }

  /** Whether the client sends a frame with this command within a second. */
  static boolean sends(int command) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 1000;
    // Polls with the time left until the one-second deadline; once it has passed, poll returns
    // null at once on an empty queue and the loop ends. Frames of other commands read meanwhile
    // are dropped.
    for (Object[] frame; (frame = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
    {
      if (frame[0].equals(command))
        return true;
    }
    return false;
  }

  /** The arguments of the next listener call with this name; other calls are skipped. */
  static Object[] call(String name) throws InterruptedException
  {
    while (true)
    {
      // As in expect: five seconds per call, and other calls are consumed and lost.
      Object[] call = calls.poll(5, TimeUnit.SECONDS);
      if (call == null)
        throw new AssertionError("no call " + name);
      if (call[0].equals(name))
        return Arrays.copyOfRange(call, 1, call.length);
    }
  }

  /** Presses and releases keys on the canvas, one tick of the screen each. */
  static void keys(int... codes) throws InterruptedException
  {
    for (int code : codes)
    {
      // Called directly on the test thread, not through the emulator's key events; the pause after
      // each pair gives the screen time to react before the next key.
      MainCanvas.instance.keyPressed(code);
      MainCanvas.instance.keyReleased(code);
      Thread.sleep(150);
    }
  }

  /** Picks the command with this label on the phone's own screen (a text box), as the phone does. */
  static void command(String label) throws Exception
  {
    Displayable shown = shown();
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object command : (java.util.Vector<?>) commands.invoke(shown))
    {
      // Every command with the label is fired, not just the first, and none if no label matches;
      // each goes through the display access as a user's choice would.
      if (((javax.microedition.lcdui.Command) command).getLabel().equals(label))
        MIDletBridge.getMIDletAccess(Xuka.instance).getDisplayAccess().commandAction((javax.microedition.lcdui.Command) command, shown);
    }
  }

  static Displayable shown()
  {
    return javax.microedition.lcdui.Display.getDisplay(Xuka.instance).getCurrent();
  }

  /** Changes what the canvas shows, under its lock as the program does. */
  static void onPhone(Runnable change)
  {
    synchronized (MainCanvas.instance)
    {
      change.run();
    }
  }

  /** Waits up to five seconds for the condition. */
  static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException
  {
    // 100 checks 50 ms apart make about five seconds. Each check runs under the canvas lock so it
    // never sees a half-made change, and the sleep is outside the lock so the app can go on.
    for (int i = 0; i < 100; i++)
    {
      synchronized (MainCanvas.instance)
      {
        if (condition.getAsBoolean())
          return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("waited for " + what);
  }

  /** The canvas as it paints now, with the scroll indicator on, as rows of RGB pixels. */
  static int[][] screen()
  {
    int width = MainCanvas.instance.getWidth();
    // An off-screen image the size of the canvas, so painting into it leaves the display alone.
    javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(width, MainCanvas.instance.getHeight());
    onPhone(() -> {
      // The indicator is switched on and left on, so the app's own later painting shows it too.
      ScrollIndicator.setActive(true);
      MainCanvas.instance.paint(shot.getGraphics());
    });
    int[][] rows = new int[shot.getHeight()][width];
    for (int y = 0; y < rows.length; y++)
      shot.getRGB(rows[y], 0, width, 0, y, width, 1);
    return rows;
  }

  /** The first row where this column has the colour, or -1. */
  static int find(int[][] rows, int column, int colour)
  {
    for (int y = 0; y < rows.length; y++)
    {
      // The mask drops the alpha byte, so colour is given as 0xRRGGBB.
      if ((rows[y][column] & 0xFFFFFF) == colour)
        return y;
    }
    return -1;
  }

  /** How many pixels of the rows above bottom have the colour. */
  static int count(int[][] rows, int bottom, int colour)
  {
    int count = 0;
    // Rows from 0 up to but not including bottom, across their full width.
    for (int y = 0; y < bottom; y++)
    {
      for (int pixel : rows[y])
        count += (pixel & 0xFFFFFF) == colour ? 1 : 0;
    }
    return count;
  }

  /** The text of the newest message box: its title, its lines or its table rows. */
  static String box()
  {
    // Throws NoSuchElementException when no box is open.
    MessageBox box = (MessageBox) MainCanvas.instance.boxes.lastElement();
    return Arrays.deepToString(new Object[] { field(box, "title"), field(box, "lines"), field(box, "rows") });
  }

  static Object field(Object owner, String name)
  {
    try
    {
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      Object value = field.get(owner);
      // A Vector becomes an array so deepToString in box prints its elements.
      return value instanceof java.util.Vector ? ((java.util.Vector<?>) value).toArray() : value;
    }
    catch (ReflectiveOperationException e)
    {
      // A missing or unreadable field fails the test instead of giving null.
      throw new AssertionError(e);
    }
  }

  /** Back to the contact list with no box or menu open and no frame or call pending. */
  static void home() throws InterruptedException
  {
    synchronized (MainCanvas.instance)
    {
      // Done under the canvas lock so painting and key handling see the whole reset at once.
      MainCanvas.instance.boxes.removeAllElements();
      MainCanvas.instance.menu = null;
      MainCanvas.instance.goTo(0);
    }
    // The pause lets frames and calls caused before or by the reset arrive, so the clears below
    // remove them too; anything later still reaches the next test.
    Thread.sleep(100);
    frames.clear();
    calls.clear();
  }
}
