/*
 * Adapts a pair of DateFormat objects to DateTextProvider: formatShort uses the short format and
 * formatLong the long one. DateFormatter creates a new one for each date it renders.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

class DateNameProvider implements DateTextProvider
{
  final DateFormat shortFormat;
  final DateFormat longFormat;
  final DateFormatter outer;

  DateNameProvider( final DateFormatter outer, final DateFormat shortFormat, final DateFormat longFormat )
  {
    super();
    this.outer = outer;
    this.shortFormat = shortFormat;
    this.longFormat = longFormat;
  }

  public String formatShort( final Date date )
  {
    return shortFormat.format( date );
  }

  public String formatLong( final Date date )
  {
    return longFormat.format( date );
  }
}
