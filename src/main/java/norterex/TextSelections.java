/*
 * Selects all of a text field's content, from offset 0 up to its character count.
 */
package norterex;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Selection helpers for text fields.
 */
public final class TextSelections {
  private TextSelections() {
  }

  public static void selectAll(@NotNull Text text) {
    text.setSelection(0, text.getCharCount());
  }
}
