package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps controls enabled only while a radio option is selected.
 */
public final class Enablement {
  private Enablement() {
  }

  public static void bind(@NotNull RadioOption source, @NotNull EnablementTarget[] targets) {
    // SWT also sends Selection to the radio that loses the selection
    source.getControl().addListener(SWT.Selection, event -> {
      for (EnablementTarget target : targets) {
        target.setEnabled(source.isSelected());
      }
    });
    // Set once now, so the targets match the radio before any click.
    for (EnablementTarget target : targets) {
      target.setEnabled(source.isSelected());
    }
  }

  @NotNull
  public static EnablementTarget target(@NotNull CheckOption option) {
    // Only the check box control is enabled or disabled, not its value.
    return enabled -> option.getControl().setEnabled(enabled);
  }
}
