/**
 * Opens the chat screen's menu model through the main canvas, passing 0.
 */
final class ShowMenuAction
  implements Action
{
  private ChatScreen screen;

  ShowMenuAction(ChatScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    MainCanvas.instance.showMenu(ChatScreen.getMenuModel(this.screen), 0);
  }
}
