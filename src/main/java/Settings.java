/*
 * Loads three option bytes from record 1 of a record store when made, and on each setOption writes
 * all three back and has the app apply them. A shorter saved record keeps the defaults for the
 * missing options, and a failing store is only logged, so the options in memory still hold.
 * loadDetails mirrors option 0 after each load or change.
 */
import javax.microedition.rms.RecordStore;

/**
 * The user's options, kept on the phone in a record store that Util.deleteRecordStores(true)
 * keeps. Option 0 asks the server for the details of a resting contact, option 1 opens a chat at
 * once instead of the contact menu, option 2 hides the contacts that are offline. mode picks the
 * contact menu (1 or 2, else the short one).
 */
public final class Settings
{
  static final String STORE = "xkown-settings";

  public static int mode;
  public static boolean loadDetails;

  /**
   * Defaults: only option 1 is on.
   */
  private final byte[] options = { 0, 1, 0 };

  public Settings()
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      if (store.getNumRecords() > 0)
      {
        byte[] saved = store.getRecord(1);
        System.arraycopy(saved, 0, options, 0, Math.min(saved.length, options.length));
      }
      store.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println("settings: " + e);
    }
    loadDetails = getOption(0);
  }

  public boolean getOption(int code)
  {
    return options[code] != 0;
  }

  public void setOption(int code, boolean on)
  {
    options[code] = (byte) (on ? 1 : 0);
    loadDetails = getOption(0);
    try
    {
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      // The first save adds the record; a new store gives it id 1, which later saves overwrite.
      if (store.getNumRecords() > 0)
        store.setRecord(1, options, 0, options.length);
      else
        store.addRecord(options, 0, options.length);
      store.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println("settings: " + e);
    }
    Resources.app.applySettings();
  }
}
