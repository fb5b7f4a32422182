/**
 * "Cancel search": ends the list's search.
 */
final class ChatAction6 implements Action
{
  private final ChatListScreen screen;

  ChatAction6(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    this.screen.setSearchFilter(Util.emptyText);
  }
}
