/*
 * Holds a group's name, its collapsed value and its entries in insertion order; Library creates
 * groups and sets value directly.
 */
import java.util.Vector;

/**
 * One group of a Library: a header name, a value (1 collapsed, 0 expanded) and its Tracks.
 */
public final class Group
{
  private final String name;
  int value;
  public Vector items = new Vector();

  public Group(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public int getValue()
  {
    return value;
  }

  public void addItem(Track item)
  {
    items.addElement(item);
  }

  /**
   * The first entry whose key is this name, or null.
   */
  public Track findItem(String key)
  {
    for (int i = 0; i < items.size(); i++)
    {
      Track item = (Track) items.elementAt(i);
      // equals is called on the key, so a null key throws NullPointerException.
      if (key.equals(item.key))
        return item;
    }
    return null;
  }
}
