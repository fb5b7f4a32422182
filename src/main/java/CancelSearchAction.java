/**
 * "Cancel search": ends the list's search.
 */
final class CancelSearchAction implements Action
{
  private final ChatListScreen screen;

  CancelSearchAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    // Clears the filter with the same call that FIND uses for the form's value.
    this.screen.setSearchFilter(Util.emptyText);
  }
}
