/**
 * The contact list's labels and texts.
 */
public final class Strings
{
  /**
   * Each method returns a fixed literal, so repeated calls give the same interned String.
   */
  public static String selectLabel()
  {
    return "Ch\u1ecdn";
  }

  public static String markLabel()
  {
    return "\u0110\u00e1nh d\u1ea5u";
  }

  public static String openLabel()
  {
    return "M\u1edf";
  }

  public static String moveLabel()
  {
    return "Chuy\u1ec3n nh\u00f3m";
  }

  public static String sendLabel()
  {
    return "G\u1eedi b\u1ea3n sao";
  }

  public static String deleteLabel()
  {
    return "X\u00f3a b\u1ea1n";
  }

  public static String cancelLabel()
  {
    return "H\u1ee7y t\u00ecm";
  }

  public static String selectAllLabel()
  {
    return "Hi\u1ec7n t\u1ea5t c\u1ea3";
  }

  public static String hintText()
  {
    return "Ch\u01b0a c\u00f3 ai trong danh s\u00e1ch. Menu > B\u1ea1n b\u00e8 \u0111\u1ec3 t\u1ea3i l\u1ea1i.";
  }

  /**
   * MainCanvas.paint draws this centred mid-screen, below the loading image, while waiting or busy
   * is set.
   */
  public static String loadingText()
  {
    return "\u0110ang t\u1ea3i...";
  }
}
