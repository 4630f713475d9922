/*
 * Supplies the text, icons and tooltips that the branch tree shows for groups and ref entries. A
 * group label is the bold group name followed by the open count in parentheses. An entry label is
 * the ref name, bold for the primary entry and italic for a remote branch. A tooltip runs four
 * formatters in order (state, revision, date, message) into one StyledTextBuilder and puts a
 * newline between the sections.
 */
package norterex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.syntevo.q.gui.StyledTextBuilder;
import com.syntevo.q.gui.TextColor;

import org.eclipse.swt.graphics.Image;

import org.jetbrains.annotations.NotNull;

final class BranchDataSource implements LabelProvider<NamedCount, RefEntry>, ItemRenderer<NamedCount, RefEntry>
{
  @NotNull
  final Preferences preferences;

  public BranchDataSource( @NotNull final Preferences preferences )
  {
    this.preferences = preferences;
  }

  public void renderGroup( @NotNull final NamedCount group,
                           final int openCount,
                           @NotNull final StyledTextBuilder renderer )
  {
    renderer.setBold( true );
    renderer.append( group.getName() );
    renderer.setBold( false );

    renderer.append( " (" );
    // For example, the group Branches with openCount 3 renders as "Branches (3)", with only the
    // name in bold.
    renderer.append( String.valueOf( openCount ) );
    renderer.append( ")" );
  }

  public String getGroupName( @NotNull final NamedCount group )
  {
    return group.getName();
  }

  public String getEntryName( @NotNull final RefEntry entry )
  {
    return entry.getRef().getId().getName();
  }

  public Image getIcon( @NotNull final RefEntry entry )
  {
    // Only the primary entry gets the checkout icon; every other entry returns null and shows no
    // icon.
    return entry.isPrimary() ? BaseIcons.getCheckoutIcon() : null;
  }

  public void renderEntry( @NotNull final RefEntry item,
                           @NotNull final TreeGroup key,
                           @NotNull final StyledTextBuilder renderer )
  {
    final boolean highlight = item.isPrimary();
    final RefInfo ref = item.getRef();
    final boolean remoteReference = ref instanceof BranchRef &&
                                    ( (BranchRef)ref ).isRemote();
    // Primary takes precedence over remote, so a primary remote branch is bold and not italic.
    if( highlight )
    {
      renderer.setBold( true );
    }
    else if( remoteReference )
    {
      renderer.setItalic( true );
    }
    renderer.append( item.getRef().getId().getName() );
    // Resets exactly the style set above, so text appended later is unaffected.
    if( highlight )
    {
      renderer.setBold( false );
    }
    else if( remoteReference )
    {
      renderer.setItalic( false );
    }
  }

  public void renderTooltip( @NotNull final RefEntry item,
                             @NotNull final StyledTextBuilder renderer )
  {
    final List formatters = new LinkedList();
    formatters.add( new StateFormatter() );
    formatters.add( new RevisionFormatter() );
    formatters.add( new DateFormatter( this ) );
    formatters.add( new MessageFormatter() );

    for( final Iterator i = formatters.iterator(); i.hasNext(); )
    {
      // Every style is cleared before each formatter runs, so formatting from one section cannot
      // carry into the next.
      renderer.setBold( false );
      renderer.setUnderline( false );
      renderer.setItalic( false );
      renderer.setColor( (TextColor)null );

      // Records the length so the test below can tell whether this formatter appended anything.
      final int currentIndex = renderer.getLength();
      final Formatter formatter = (Formatter)i.next();
      formatter.format( item,
                        renderer );

      // separate sections only if the formatter wrote something
      if( currentIndex != renderer.getLength() &&
          i.hasNext() )
      {
        // The i.hasNext() test keeps a trailing newline off the last section. For example, when
        // the commit has no date, DateFormatter writes nothing and no blank line appears.
        renderer.append( "\n" );
      }
    }
  }
}
