package norterex;

/**
 * String helpers that accept null.
 */
public final class StringUtils {
  private StringUtils() {
  }

  public static String nullToEmpty(String value) {
    return value != null ? value : "";
  }

  /**
   * Like substring, with the bounds clipped to the string.
   */
  public static String safeSubstring(String value, int begin, int end) {
    // Clipping example: safeSubstring("abc", 2, 10) is "c", and a begin past the end gives "". A
    // negative begin is not clipped.
    final int to = Math.min(end, value.length());
    final int from = Math.min(begin, to);
    return value.substring(from, to);
  }
}
