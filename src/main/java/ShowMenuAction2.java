final class ShowMenuAction2
  implements Action
{
  private ChatScreen screen;

  ShowMenuAction2(ChatScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    // Opens this chat's menu model at index 0.
    MainCanvas.instance.showMenu(ChatScreen.getMenuModel(this.screen), 0);
  }
}
