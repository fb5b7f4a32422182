/**
 * Texts that the server replies are shown under.
 */
public final class Texts
{
  /**
   * DecodeTest expects this as the friend group's name when ContactPanel.mode is 1.
   */
  public static String friendListTitle()
  {
    return "B\u1ea1n b\u00e8";
  }

  public static String linkMessage()
  {
    return "\u0111\u00e3 g\u1eedi m\u1ed9t li\u00ean k\u1ebft:";
  }
}
