/**
 * Something a command, a menu entry or a widget runs when the user picks it.
 */
public interface Action
{
  /**
   * Implementations carry any state they need in their own fields.
   */
  void perform();
}
