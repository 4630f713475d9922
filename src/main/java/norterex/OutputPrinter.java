package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names a command in the output pane and prints its plain output lines into its entry.
 */
public interface OutputPrinter {

  /**
   * The title of the command's entry, e.g. its command line.
   */
  @NotNull
  String getTitle();

  /**
   * Prints text into the entry; several lines become several output lines.
   */
  default void print(@NotNull CommandEntry entry, @NotNull String text) {
    // Only one trailing newline is dropped, and limit -1 keeps inner empty lines. For example,
    // "a\r\n\nb\n" gives "a", "", "b", and "" gives one empty line.
    final String trimmed = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    for (String line : trimmed.split("\r?\n", -1)) {
      entry.addLine(line, false);
    }
  }

  /**
   * A printer titled with the text.
   */
  @NotNull
  static OutputPrinter titled(@NotNull String title) {
    // The lambda is getTitle; printing uses the default print.
    return () -> title;
  }
}
