/**
 * What the server says about the user's standing, put where the user sees it.
 */
public final class UiHelper
{
  public static void setCaption(Profile profile, String caption)
  {
    // The caption is set before showProfile so that the redraw it starts shows the new text.
    profile.caption = caption;
    Resources.app.showProfile();
  }

  /**
   * The server's lists changed: the friend list is asked for again.
   */
  public static void setUpdated(boolean updated)
  {
    // Only list 1 is asked for, the number JobsTest reads as the friend list request.
    if (updated)
      Resources.app.requestList(1);
  }
}
