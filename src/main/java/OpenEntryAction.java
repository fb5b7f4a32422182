/**
 * "Open": opens the chat with the contact last picked in the list.
 */
final class OpenEntryAction implements Action
{
  private final ChatListScreen screen;

  OpenEntryAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    Resources.app.openChat(ChatListScreen.getSelectedItem(this.screen));
  }
}
