package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String padding helpers for column output.
 */
public final class Strings {
  private Strings() {
  }

  /**
   * The parts of the text between the separators; empty parts only if asked for.
   */
  @NotNull
  public static java.util.List<String> split(@NotNull String text, @NotNull String separator, boolean keepEmpty) {
    // Example: split("a,,b", ",", false) is [a, b], while keepEmpty gives [a, "", b]. A trailing
    // separator yields a final empty part when keepEmpty is set, so "a," gives [a, ""].
    final java.util.List<String> parts = new java.util.ArrayList<>();
    int start = 0;
    while (start <= text.length()) {
      final int end = text.indexOf(separator, start) >= 0 ? text.indexOf(separator, start) : text.length();
      if (keepEmpty || end > start) {
        parts.add(text.substring(start, end));
      }
      start = end + separator.length();
    }
    return parts;
  }

  /**
   * Pads text to the given length by inserting padChar at insertPosition (0 pads on the left, so
   * numbers line up on the right; text.length() pads on the right). Longer text is returned as is.
   */
  @NotNull
  public static String pad(@NotNull String text, int length, int insertPosition, char padChar) {
    final int missing = length - text.length();
    if (missing <= 0) {
      return text;
    }
    // The insert position is clamped to 0..text.length(). For example, pad("42", 5, 0, ' ') is "
    // 42".
    final int position = Math.max(0, Math.min(insertPosition, text.length()));
    final StringBuilder builder = new StringBuilder(length);
    builder.append(text, 0, position);
    for (int i = 0; i < missing; i++) {
      builder.append(padChar);
    }
    builder.append(text, position, text.length());
    return builder.toString();
  }

  /**
   * A count as shown to the user, with grouped thousands, e.g. "1,234".
   */
  @NotNull
  public static String format(int count) {
    // Locale.ENGLISH keeps the comma grouping whatever the default locale is.
    return java.text.NumberFormat.getIntegerInstance(java.util.Locale.ENGLISH).format(count);
  }

  /**
   * Appends fillChar to text until it is length characters long, e.g. fill("", 5, '-') is "-----".
   */
  @NotNull
  public static String fill(@NotNull String text, int length, char fillChar) {
    return pad(text, length, text.length(), fillChar);
  }

  public static boolean isEqual(@Nullable String a, @Nullable String b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * The text with each character of from replaced by the character at the same place in to, or
   * removed where to is shorter.
   */
  @NotNull
  public static String replaceChars(@NotNull String text, @NotNull String to, @NotNull String from) {
    final StringBuilder result = new StringBuilder(text.length());
    // Note the argument order: to comes before from. If a character occurs in from more than once,
    // its first place wins. replaceChars("a-b", "", "-") is "ab".
    for (char c : text.toCharArray()) {
      final int index = from.indexOf(c);
      if (index < 0) {
        result.append(c);
      }
      else if (index < to.length()) {
        result.append(to.charAt(index));
      }
    }
    return result.toString();
  }

  /**
   * Empty text for null.
   */
  @NotNull
  public static String nullToEmpty(@Nullable String text) {
    return text != null ? text : "";
  }

  public static String emptyToNull(String text) {
    // Only the empty string becomes null. Blank text such as " " is kept.
    return text == null || text.isEmpty() ? null : text;
  }
}
