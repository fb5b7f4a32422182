/**
 * One entry of a list: a contact, a sender, a room. label is the text shown first, key the second
 * line and the name it is found by (the label, where the server gives none), value a note shown
 * after the label, kind its status or level, path a detail shown at the right. ids packs an avatar part per int: the x offset in the top
 * byte, the y offset in the next, the image id in the low 16 bits.
 */
public final class Track
{
  public String label;
  public String key;
  public int kind;
  public String value;
  private int[] ids;
  public int[] idArray;
  private final int color;
  public int count;
  public String path;
  /** The caption that ListScreen reports for a checked row. */
  public String note;
  public long id;
  public boolean enabled;

  public Track(String label, String key, int kind, String value, int[] ids, int color, int count, String path)
  {
    this.label = label;
    // An empty key falls back to the label, so every entry has a name to be found by; a null key
    // throws here.
    this.key = key.length() > 0 ? key : label;
    this.kind = kind;
    this.value = value;
    this.color = color;
    this.count = count;
    this.path = path;
    this.note = label;
    setIds(ids);
  }

  public int[] getIds()
  {
    return ids;
  }

  public void setIds(int[] ids)
  {
    // ids keeps the packed ints as given; a null leaves idArray as it was.
    this.ids = ids;
    if (ids == null)
      return;
    idArray = new int[ids.length];
    for (int i = 0; i < ids.length; i++)
      idArray[i] = (short) ids[i];
  }

  /**
   * The text colour; 0 stands for white.
   */
  public int getColor()
  {
    return Util.orDefault(color);
  }
}
