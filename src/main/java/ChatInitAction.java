final class ChatInitAction
  implements Action
{
  ChatInitAction(ChatScreen screen)
  {
  }

  public final void run()
  {
    // Returns to navigator screen 0. The screen argument is not kept.
    Resources.navigator().goTo(0);
  }
}
