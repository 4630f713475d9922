/*
 * Holds one font and an on/off switch. While enabled, apply sets that font on a control; otherwise
 * it resets the control to its default font.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows file content in the editor's text font while enabled.
 */
public final class TextFormatter {
  private final Font font;
  private boolean enabled;

  private TextFormatter(@NotNull Font font) {
    this.font = font;
  }

  @NotNull
  public static TextFormatter create(@NotNull Font font) {
    return new TextFormatter(font);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void apply(@NotNull Control control) {
    // SWT treats a null font as the control's default font.
    control.setFont(enabled ? font : null);
  }
}
