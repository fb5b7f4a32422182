/**
 * "Show all": ends the search and shows the offline contacts again.
 */
final class ChatAction7 implements Action
{
  private final ChatListScreen screen;

  ChatAction7(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    this.screen.filtering = false;
    this.screen.setSearchFilter(Util.emptyText);
  }
}
