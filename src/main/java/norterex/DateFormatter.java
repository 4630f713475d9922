/*
 * Writes the "Date:" section of a ref tooltip from the commit date. It uses the short and long
 * date formats from the owning data source's preferences. DateTextProvider.render receives a
 * DateNameProvider that wraps the two formats and produces the text.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

import com.syntevo.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

final class DateFormatter implements Formatter
{
  final BranchDataSource owner;

  DateFormatter( final BranchDataSource owner )
  {
    this.owner = owner;
  }

  public void format( @NotNull final RefEntry item,
                      @NotNull final StyledTextBuilder renderer )
  {
    final Date date = item.getCommit().getDate();
    if( date == null )
    {
      // A commit without a date writes nothing, so BranchDataSource adds no separator after this
      // section.
      return;
    }

    // The formats are read from the preferences again on every call.
    final DateFormats dateFormats = owner.preferences.getDateFormats();
    final DateFormat shortFormat = dateFormats.getShortFormat();
    final DateFormat longFormat = dateFormats.getLongFormat();

    final String dateString = DateTextProvider.render( date,
                                                                          new DateNameProvider( this,
                                                                                                shortFormat,
                                                                                                longFormat ) );
    renderer.appendLabel( "Date: " );
    renderer.append( dateString );
  }
}
