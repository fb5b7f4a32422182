/*
 * Opens a popup of the list's group names, pointing right; each entry removes the picked contact's
 * track from every group, adds it to the chosen group and rebuilds the list. The record and
 * library are read when the popup opens, so the move goes to that contact even if the selection
 * changes first.
 */
import java.util.Vector;

/**
 * "Move": offers the list's groups and moves the contact last picked into the one chosen.
 */
final class MoveToGroupAction implements Action
{
  private final ChatListScreen screen;

  MoveToGroupAction(ChatListScreen screen)
  {
    this.screen = screen;
  }

  public final void perform()
  {
    final Record item = ChatListScreen.getSelectedItem(this.screen);
    final Library library = this.screen.getEntries();
    String[] names = this.screen.getEntryNames();
    Vector choices = new Vector();
    for (int i = 0; i < names.length; i++)
    {
      final String name = names[i];
      choices.addElement(new WidgetFactory(name, new Action()
      {
        public void perform()
        {
          for (int g = 0; g < library.groups.size(); g++)
            ((Group) library.groups.elementAt(g)).items.removeElement(item.track);
          library.addItem(name, item.track);
          MoveToGroupAction.this.screen.rebuildItems();
        }
      }));
    }
    MainCanvas.instance.showMenu(new MenuModel(choices), 1);
  }
}
