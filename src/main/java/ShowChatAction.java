/**
 * An action that brings its chat screen back through MainCanvas.showScreen, which also closes any
 * popup menu.
 */
final class ShowChatAction
  implements Action
{
  private ChatScreen screen;

  ShowChatAction(ChatScreen screen)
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
