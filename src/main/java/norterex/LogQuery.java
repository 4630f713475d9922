package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A text to filter log rows by (message, author or commit id, case-insensitive).
 */
public final class LogQuery {
  private final String text;

  public LogQuery(@NotNull String text) {
    this.text = text.toLowerCase(Locale.ROOT);
  }

  public boolean matches(@NotNull String value) {
    // Case-insensitive substring test: "Fix" matches "hotfix applied", and an empty query matches
    // every value.
    return value.toLowerCase(Locale.ROOT).contains(text);
  }

  public String getText() {
    return text;
  }
}
