/**
 * A softkey or menu command: the label that is drawn and the action that the key runs. A null
 * listener makes a label that does nothing.
 */
public final class WidgetFactory
{
  public String text;
  /**
   * Public and not final, so the label or the action can be replaced after the command is built.
   */
  public Action listener;

  public WidgetFactory(String text, Action listener)
  {
    this.text = text;
    this.listener = listener;
  }
}
