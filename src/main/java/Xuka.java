/*
 * Builds the program on the first startApp and, on every later one, resumes the chat controller
 * and then the server message handler. platformInfo is filled first, then the canvas is made, then
 * App, and the connection to the server is opened last. pauseApp and destroyApp forward to the
 * same two objects in the same order.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start makes the canvas and the app object, which builds the screens and
 * takes the server's commands, and connects to the server that the .jad's Server-Address names
 * (host:port). Pausing, resuming and ending reach the two packet handlers.
 */
public final class Xuka extends MIDlet
{
  public static Xuka instance;
  /** The platform, profile and configuration the phone reports. */
  public static String platformInfo;

  protected void startApp()
  {
    if (instance == null)
    {
      instance = this;
      platformInfo = System.getProperty("microedition.platform") + " " + System.getProperty("microedition.profiles") + " " + System.getProperty("microedition.configuration");
      new MainCanvas();
      new App();
      PacketReader.restart(this);
    }
    else
    {
      ChatController.getInstance().resume();
      ServerMessageHandler.getInstance().resume();
    }
    // Both branches end by putting the canvas on the display, so after a resume the user sees it
    // again.
    Display.getDisplay(this).setCurrent(MainCanvas.instance);
  }

  protected void pauseApp()
  {
    ChatController.getInstance().pause();
    ServerMessageHandler.getInstance().pause();
  }

  protected void destroyApp(boolean unconditional)
  {
    ChatController.getInstance().dispose();
    ServerMessageHandler.getInstance().dispose();
  }
}
