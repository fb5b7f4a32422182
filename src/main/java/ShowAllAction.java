/**
 * "Show all": ends the search and shows the offline contacts again.
 */
final class ShowAllAction implements Action
{
  private final ChatListScreen screen;

  ShowAllAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    // filtering is already off when setSearchFilter runs with the empty text.
    this.screen.filtering = false;
    this.screen.setSearchFilter(Util.emptyText);
  }
}
