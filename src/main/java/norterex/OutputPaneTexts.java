/*
 * Fixed strings for the output pane: title, running state and failure text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the output pane.
 */
final class OutputPaneTexts {

  private OutputPaneTexts() {
  }

  @NotNull
  static String getTitle() {
    return "Output";
  }

  @NotNull
  static String getRunning() {
    return "running";
  }

  @NotNull
  static String getFailed(@NotNull String message) {
    // An empty message yields just "failed"; "boom" yields "failed: boom".
    return message.isEmpty() ? "failed" : "failed: " + message;
  }
}
