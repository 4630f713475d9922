/*
 * Keeps one reference to the registered view whose control last received focus. register adds an
 * SWT FocusIn listener that overwrites the reference. unregister clears it only when that view is
 * the current one, and it leaves the listener on the control.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows which registered view had the focus last.
 */
public final class FocusManager {
  private FocusView focused;

  public interface FocusView {
    @NotNull
    Control getControl();
  }

  public void register(@NotNull FocusView view) {
    view.getControl().addListener(SWT.FocusIn, event -> focused = view);
  }

  public void unregister(@NotNull FocusView view) {
    if (focused == view) {
      focused = null;
    }
  }

  @Nullable
  public FocusView getFocused() {
    return focused;
  }
}
