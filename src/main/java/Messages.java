/**
 * The chat menu and list labels.
 */
public final class Messages
{
  /** The notices of a started group chat. */
  public static String[] labels = { "\u0110\u00e3 m\u1eddi c\u1ea3 nh\u00f3m ch\u01a1i" };
  /** The title of a room's info box. */
  public static String levelInfo = "Th\u00f4ng tin b\u00e0n";

  /**
   * Each getter returns a fixed literal, and Java interns literals, so repeated calls give the
   * same String object.
   */
  public static String getMenuTitle()
  {
    return "Chat";
  }

  public static String getInitLabel()
  {
    return "Danh s\u00e1ch b\u1ea1n";
  }

  public static String getStartLabel()
  {
    return "M\u1eddi ch\u01a1i";
  }

  public static String getAddLabel()
  {
    return "K\u1ebft b\u1ea1n";
  }

  /**
   * The literal ends in a space so that a name appended after it stands apart.
   */
  public static String getAddPrefix()
  {
    return "\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi k\u1ebft b\u1ea1n t\u1edbi ";
  }

  public static String getRemoveLabel()
  {
    return "H\u1ee7y k\u1ebft b\u1ea1n";
  }

  public static String getLoadLabel()
  {
    // The Paste command's label; the text pasted is Resources.draft, which Copy sets.
    return "Paste";
  }

  public static String getHint()
  {
    return "Danh s\u00e1ch tr\u1ed1ng";
  }

  public static String getText()
  {
    return "Ch\u1ecdn";
  }
}
