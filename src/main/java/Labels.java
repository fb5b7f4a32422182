/**
 * Group chat labels: the name shown for the user's own lines, and the word that addresses a group
 * message to the group.
 */
public final class Labels
{
  /**
   * Neither field is final, so code can replace either text at run time.
   */
  public static String groupTitle = "T\u00f4i";
  public static String groupCommand = "group";
}
