package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A check box.
 */
public final class CheckOption {
  private final Button button;

  public CheckOption(@NotNull String text, @NotNull Composite parent) {
    // SWT.CHECK makes the button a check box; it belongs to the parent and is disposed along with
    // it.
    button = new Button(parent, SWT.CHECK);
    button.setText(text);
  }

  @NotNull
  public Button getControl() {
    return button;
  }

  /**
   * Ticked and enabled: a disabled box counts as not ticked.
   */
  public boolean isSelected() {
    return button.getSelection() && button.isEnabled();
  }

  /**
   * The batch gets the raw button, so it sees the box even while it is disabled.
   */
  public void attach(@NotNull ChangeBatch batch) {
    batch.add(button);
  }
}
