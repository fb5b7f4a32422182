final class ShowMenuAction2
  implements Action
{
  private ChatScreen screen;

  ShowMenuAction2(ChatScreen screen)
  {
    this.screen = screen;
  }

  public final void run()
  {
    // Opens this chat's menu model at index 0.
    Resources.navigator().showMenu(ChatScreen.getMenuModel(this.screen), 0);
  }
}
