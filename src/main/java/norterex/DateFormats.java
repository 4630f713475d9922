package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The date formats the user sees: short (date) and long (date and time).
 */
public final class DateFormats {
  private final String shortPattern;
  private final String longPattern;

  public DateFormats(@NotNull String shortPattern, @NotNull String longPattern) {
    this.shortPattern = shortPattern;
    this.longPattern = longPattern;
  }

  /**
   * A new format each call (DateFormat is not thread-safe).
   */
  @NotNull
  public DateFormat getShortFormat() {
    return new java.text.SimpleDateFormat(shortPattern);
  }

  @NotNull
  public DateFormat getLongFormat() {
    // A fresh instance per call, for the same reason as getShortFormat.
    return new java.text.SimpleDateFormat(longPattern);
  }

  /**
   * The date in the long format of the preferences; empty for null.
   */
  @NotNull
  public static String format(@Nullable Date date, @NotNull Preferences preferences) {
    // Null gives an empty string; every other date goes through a newly made long format.
    return date == null ? "" : preferences.getDateFormats().getLongFormat().format(date);
  }
}
