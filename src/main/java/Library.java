/*
 * Keeps groups in the order their names first arrived; addItem finds or creates a group by a
 * linear name search, and tracks flattens every entry group by group. Nothing here keeps an entry
 * to one group; MoveToGroupAction removes the track from every group before adding it.
 */
import java.util.Vector;

/**
 * Named groups of list entries, in the order they were first named.
 */
public final class Library
{
  public Vector groups = new Vector();

  /**
   * Adds the entry to the group with this name, making the group when it is new.
   */
  public void addItem(String groupName, Track item)
  {
    Group group = findGroup(groupName);
    if (group == null)
    {
      group = new Group(groupName);
      groups.addElement(group);
    }
    group.addItem(item);
  }

  /**
   * Sets the value (1 collapsed, 0 expanded) of the group with this name.
   */
  public void setGroupValue(String groupName, int value)
  {
    Group group = findGroup(groupName);
    if (group != null)
      group.value = value;
  }

  /**
   * Every entry, group by group.
   */
  Vector tracks()
  {
    Vector all = new Vector();
    for (int i = 0; i < groups.size(); i++)
    {
      Vector items = ((Group) groups.elementAt(i)).items;
      for (int j = 0; j < items.size(); j++)
        all.addElement(items.elementAt(j));
    }
    return all;
  }

  Group findGroup(String name)
  {
    for (int i = 0; i < groups.size(); i++)
    {
      Group group = (Group) groups.elementAt(i);
      // equals(null) is false, so a null name never matches and addItem makes a new group for it.
      if (group.getName().equals(name))
        return group;
    }
    return null;
  }
}
