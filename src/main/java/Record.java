/**
 * A row as a list draws it, built from a Group (header, x == 1) or a Track (entry, x == 0); also a
 * priced item of the shop, with name, kind, price and state.
 */
public final class Record
{
  public int x;
  /** The text colour. */
  public int y;
  /** The group value of a header, the kind of an entry, the state of a priced item. */
  public int flags;
  public String title;
  public String subtitle;
  public String hint;
  public String url;
  public String caption;
  public String desc;
  /** The font id. */
  public Integer tag;
  public boolean visible;
  public int[] ints;
  /** The entry's id. */
  public long timestamp;
  public int idValue;
  public Track track;

  public String name;
  public byte kind;
  public String price;

  public void setState(byte state)
  {
    flags = state;
  }
}
