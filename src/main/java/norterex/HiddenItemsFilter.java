/*
 * Filters a list by dropping entries whose state is HIDDEN and keeping the others in their
 * original order. It builds a new result list rather than changing the input list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HiddenItemsFilter extends ListFilter
{
  public HiddenItemsFilter( @NotNull final ActionContext source,
                            @NotNull final FilterSettings filter )
  {
    super( source, filter );
  }

  @Override
  protected List filter( final List items )
  {
    final List result = new ArrayList();

    for( final Iterator i = items.iterator(); i.hasNext(); )
    {
      // Every item is cast to ListEntry, so the list must hold only ListEntry objects.
      final ListEntry item = (ListEntry)i.next();
      if( item.getState() != EntryState.HIDDEN )
      {
        result.add( item );
      }
    }

    return result;
  }
}
