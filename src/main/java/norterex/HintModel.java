package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hint for a control, e.g. why it is disabled; shown as its tool tip.
 */
public final class HintModel {
  private Control control;
  private String hint;

  void attach(@NotNull Control control) {
    this.control = control;
    // A hint set before attach is applied now.
    control.setToolTipText(hint);
  }

  public void setHint(@Nullable String hint) {
    this.hint = hint;
    // The hint is kept even with no control, or a disposed one, so a later attach still shows it.
    if (control != null && !control.isDisposed()) {
      control.setToolTipText(hint);
    }
  }
}
