/*
 * Wraps the list of ref entries that BranchGrouping sorts into groups; the list is stored and
 * returned exactly as given.
 */
package norterex;

import java.util.List;

class ItemsHolder
{
  private final List items;

  public ItemsHolder( final List items )
  {
    this.items = items;
  }

  public List getItems()
  {
    return items;
  }
}
