/*
 * Sorts the ref entries of an ItemsHolder into a Branches group and, when tags are shown, a Tags
 * group, building a new RefTree on every call. The two NamedCount groups are created lazily and
 * then reused across calls. Because of that reuse, canSelect and canExpand can compare groups by
 * identity, and only the Branches group answers true.
 */
package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

final class BranchGrouping implements GroupingStrategy<ItemsHolder, NamedCount>
{
  private final boolean showTags;
  /**
   * Kept between calls so the same instances are returned each time; canSelect and canExpand
   * depend on this identity.
   */
  private NamedCount branches;
  private NamedCount tags;

  public BranchGrouping( final boolean showTags )
  {
    this.showTags = showTags;
  }

  @NotNull
  public RefTree createNode( @NotNull final ItemsHolder holder )
  {
    if( branches == null )
    {
      branches = new NamedCount( "Branches", 0, false );
    }

    final RefTree result = RefTree.create();
    // The Branches group is added even when the holder contains no branches.
    result.addGroup( branches );

    for( final Iterator i = holder.getItems().iterator(); i.hasNext(); )
    {
      final RefEntry entry = (RefEntry)i.next();
      final RefInfo ref = entry.getRef();

      if( ref instanceof TagRef )
      {
        if( !showTags )
        {
          continue;
        }

        // the tags group is only created once a tag is shown
        if( tags == null )
        {
          // Sort category 1 puts Tags after Branches (category 0) under NamedCountComparator.
          tags = new NamedCount( "Tags", 1, false );
        }

        result.add( tags, entry );
      }
      else
      {
        // Every entry that is not a tag must be a BranchRef; Checks.check tests this.
        Checks.check( ref instanceof BranchRef );
        result.add( branches, entry );
      }
    }

    return result;
  }

  public boolean canSelect( @NotNull final NamedCount group )
  {
    return group == branches;
  }

  public boolean canExpand( @NotNull final NamedCount group )
  {
    return group == branches;
  }
}
