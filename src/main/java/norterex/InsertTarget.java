package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes text to insert, e.g. a message field at its caret.
 */
public interface InsertTarget {
  /**
   * The text is never null; where it lands is up to the target.
   */
  void insertText(@NotNull String text);
}
