/*
 * Each has-method scans one library through find by id: hasFriend the friends, hasRequest the
 * waiting list and hasIncoming the rejected list.
 */
import java.util.Vector;

/**
 * The user's own lists as the server last sent them: friends, rejected and waiting requests for
 * contacts, or the joined groups. names holds the names shown for the friends (or the groups).
 */
public final class ContactPanel
{
  /** Which list the next command 5000028 fills: 1 friends, 2 rejected, else waiting. */
  public static int mode = 1;

  public final Vector names = new Vector();
  Library friends = new Library();
  Library rejected = new Library();
  Library waiting = new Library();

  public boolean hasFriend(long id)
  {
    return find(friends, id) != null;
  }

  public boolean hasRequest(long id)
  {
    return find(waiting, id) != null;
  }

  public boolean hasIncoming(long id)
  {
    return find(rejected, id) != null;
  }

  public void addGroup(String name)
  {
    // A name already present is skipped, so a repeated create or update adds it only once.
    if (!names.contains(name))
      names.addElement(name);
  }

  /**
   * The entry with this id in a library, or null.
   */
  static Track find(Library library, long id)
  {
    // A linear scan where the first track with the id wins; an unknown id gives null.
    Vector tracks = library.tracks();
    for (int i = 0; i < tracks.size(); i++)
    {
      if (((Track) tracks.elementAt(i)).id == id)
        return (Track) tracks.elementAt(i);
    }
    return null;
  }
}
