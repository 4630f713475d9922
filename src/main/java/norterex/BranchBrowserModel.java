/*
 * Builds the tree model behind the branch browser. create wires a BranchGrouping, which shows tags
 * or not, and a BranchDataSource built from the context's preferences into TreeBrowserModel, and
 * NamedCountComparator orders the groups. The data source is passed twice because it implements
 * both LabelProvider and ItemRenderer. setSelection must be called on the GUI thread.
 * getSelectionState summarizes the current entries and groups, and handlers added through
 * registerAction can read it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

public final class BranchBrowserModel extends TreeBrowserModel<ItemsHolder>
{
  public static BranchBrowserModel create( @NotNull final BranchBrowserContext context,
                                           final ViewOptions options,
                                           final boolean showTags )
  {
    final BranchGrouping grouping = new BranchGrouping( showTags );
    return new BranchBrowserModel( new BranchDataSource( context.getPreferences() ),
                                   grouping,
                                   context,
                                   options );
  }

  @NotNull
  private final BranchGrouping grouping;
  @NotNull
  private final BranchBrowserContext context;

  private BranchBrowserModel( @NotNull final BranchDataSource dataSource,
                              @NotNull final BranchGrouping grouping,
                              @NotNull final BranchBrowserContext context,
                              final ViewOptions options )
  {
    super( grouping,
           dataSource,
           dataSource,
           context,
           options,
           new NamedCountComparator() );
    this.grouping = grouping;
    this.context = context;
  }

  @Override
  @NotNull
  protected TreeNode createTreeNode( @NotNull final LocalRepository repository,
                                     final ItemsHolder holder,
                                     @NotNull final TreeDelegate delegate )
  {
    // Each node gets a BranchBrowserAction bound to the repository, the context's repository model
    // and workspace, and the tree delegate.
    return new BranchBrowserAction( repository,
                            context.getModel(),
                            context.getWorkspace(),
                            delegate );
  }

  public void setSelection( final LocalRepository repository,
                            final boolean performAction )
  {
    // Must be called on the GUI thread; Checks.check tests this before any selection state is
    // touched.
    Checks.check( GuiThread.isGuiThread() );

    final boolean isSame = Compare.equal( repository, getSelection() );
    // The update is skipped only when the repository is already selected and no action is
    // requested. For example, selecting the same repository with performAction false does nothing,
    // while performAction true still reapplies the selection and refreshes.
    if( !( !performAction &&
           isSame ) )
    {
      applySelection( repository );
      refresh();
    }
  }

  public SelectionState getSelectionState()
  {
    // Sorts the entries into branch and tag lists by ref kind; a ref that is neither a branch nor
    // a tag ends up in neither list.
    final List branches = new ArrayList();
    final List tags = new ArrayList();

    final List allEntries = getEntries();
    for( final Iterator i = allEntries.iterator(); i.hasNext(); )
    {
      // The cast requires every entry from getEntries to be a RefEntry.
      final RefEntry entry = (RefEntry)i.next();
      final RefInfo ref = entry.getRef();
      if( ref.isBranch() )
      {
        branches.add( entry );
      }
      else
      {
        if( ref.isTag() )
        {
          tags.add( entry );
        }
      }
    }

    boolean canDiffBranches = false;
    boolean canDiffTags = false;

    // Diffing is offered for a kind only when its group is present. The names must match the ones
    // BranchGrouping gives its groups, "Branches" and "Tags".
    final Set usedGroups = getGroups();
    for( final Iterator i = usedGroups.iterator(); i.hasNext(); )
    {
      final NamedCount group = (NamedCount)i.next();
      final String name = group.getName();
      if( Compare.equal( name, "Branches" ) )
      {
        canDiffBranches = true;
      }
      else if( Compare.equal( name, "Tags" ) )
      {
        canDiffTags = true;
      }
    }

    return new SelectionState( getSelection(),
                               true,
                               branches,
                               tags,
                               canDiffBranches,
                               canDiffTags );
  }

  public void registerAction( @NotNull final ActionKey actionKey,
                              @NotNull final ActionRegistry dispatcher,
                              @NotNull final ActionSource source )
  {
    // Adds a BrowserSelectionAction built from this model, the source, the dispatcher and the
    // action key as a handler.
    addHandler( new BrowserSelectionAction( this,
                                     source,
                                     dispatcher,
                                     actionKey ) );
  }
}
