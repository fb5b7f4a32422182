/**
 * A row as a list draws it, built from a Group (header, rowType 1) or a Track (entry, rowType 0);
 * also a priced item of the shop, with name, kind, price and state.
 */
public final class Record
{
  public int rowType;
  /** The text colour. */
  public int color;
  /** The group value of a header, the kind of an entry, the state of a priced item. */
  public int flags;
  public String title;
  public String subtitle;
  public String hint;
  /** The text the row shows: the subtitle, and the hint after it. */
  public String text;
  public String caption;
  public String desc;
  /** The font id. */
  public Integer font;
  public boolean visible;
  public int[] ints;
  /** The entry's id. */
  public long id;
  public int idValue;
  /**
   * The Track the row was built from; MoveToGroupAction moves this object between groups.
   */
  public Track track;

  /**
   * name, kind and price serve a shop item; list rows use the fields above.
   */
  public String name;
  public byte kind;
  public String price;

  public void setState(byte state)
  {
    // The byte widens keeping its sign: a state of -1 is stored as -1.
    flags = state;
  }
}
