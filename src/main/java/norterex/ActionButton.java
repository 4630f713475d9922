package norterex;

import com.syntevo.q.gui.ButtonGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button of a dialog that tells listeners when it is clicked.
 */
public final class ActionButton extends RadioOption {
  public ActionButton(@NotNull String text, @NotNull ButtonGroup group, @NotNull Composite parent) {
    super(text, group, parent);
  }

  public void setEnabledState(boolean enabled) {
    button.setEnabled(enabled);
  }

  public void addListener(@NotNull DialogListener listener) {
    // Each call adds another listener. SWT also sends Selection to a radio button when it is
    // deselected, so a listener can get an event for that too.
    button.addListener(SWT.Selection, event -> listener.handle(new DialogListener.Event(this)));
  }
}
