final class ShowMenuAction
  implements Action
{
  private ChatScreen screen;

  ShowMenuAction(ChatScreen screen)
  {
    this.screen = screen;
  }

  /**
   * Used as the form's right command; it shows this chat screen.
   */
  public final void perform()
  {
    MainCanvas.instance.showScreen(this.screen);
  }
}
