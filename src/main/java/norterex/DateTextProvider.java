package norterex;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats a date in a short and a long form.
 */
public interface DateTextProvider {
  String formatShort(Date date);

  String formatLong(Date date);

  /**
   * Dates of today in the short form (usually the time only), others in the long form.
   */
  static String render(Date date, DateTextProvider provider) {
    // Both calendars use the default time zone, so "today" is the local calendar day; the date
    // must not be null.
    Calendar now = Calendar.getInstance();
    Calendar then = Calendar.getInstance();
    then.setTime(date);
    boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    return today ? provider.formatShort(date) : provider.formatLong(date);
  }
}
