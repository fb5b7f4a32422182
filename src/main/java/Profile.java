/**
 * The signed-in user: the name the server knows them by and what it says of them.
 */
public final class Profile
{
  /**
   * One shared instance for the signed-in user; userName and restricted are static beside it.
   */
  public static Profile current = new Profile();
  /** While set, only the own profile is taken from the server. */
  public static boolean restricted;
  public static String userName = Util.emptyText;

  public String status = Util.emptyText;
  public boolean visible;
  public String caption = Util.emptyText;
  public long balance;

  public void setBalance(long balance)
  {
    this.balance = balance;
    // Each balance change redraws the profile through the app.
    Resources.app.showProfile();
  }
}
