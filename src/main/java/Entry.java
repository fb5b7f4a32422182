/**
 * The content of a message that the server keeps: its kind, a value, the text, two numbers and an
 * extra field.
 */
public final class Entry
{
  public final byte kind;
  public final int value;
  public final String title;
  public final Integer first;
  public final Integer second;
  public final String extra;

  /**
   * Fields are final and set only here; first and second are Integer objects, so either can be
   * null.
   */
  public Entry(byte kind, int value, String title, Integer first, Integer second, String extra)
  {
    this.kind = kind;
    this.value = value;
    this.title = title;
    this.first = first;
    this.second = second;
    this.extra = extra;
  }
}
