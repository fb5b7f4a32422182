/**
 * Bound to the form; it restores the screen's menu widget as the form's right command.
 */
final class FormBindAction
  implements Action
{
  private ChatScreen screen;

  FormBindAction(ChatScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    this.screen.form.rightCommand = ChatScreen.getMenu(this.screen);
  }
}
