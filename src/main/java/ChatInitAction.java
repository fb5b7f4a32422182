/**
 * Menu action behind the first chat menu entry; it switches the main canvas to view 0.
 */
final class ChatInitAction
  implements Action
{
  ChatInitAction(ChatScreen screen)
  {
  }

  public final void perform()
  {
    MainCanvas.instance.goTo(0);
  }
}
