package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the buttons of a {@link DialogBase} in one row, in the order they are added.
 */
public final class DialogLayout {
  private final Composite composite;
  /**
   * Counts the push buttons added; finish makes one grid column per button.
   */
  private int columns;

  DialogLayout(@NotNull Composite composite) {
    this.composite = composite;
  }

  /**
   * A push button that runs the action.
   */
  @NotNull
  public Button addControl(@NotNull BaseAction action, @NotNull Span span) {
    final Button button = new Button(composite, SWT.PUSH);
    button.setText(action.getName());
    button.addListener(SWT.Selection, event -> action.execute());
    columns++;
    return button;
  }

  public void addControl(@NotNull DialogBase.ButtonPanel panel, @NotNull Span span) {
    // The panel creates its controls through this layout.
    panel.create(this);
  }

  void finish() {
    // At least one column, even when no button was added. Call this after all controls are added,
    // since the column count is fixed here.
    composite.setLayout(new GridLayout(Math.max(1, columns), false));
  }
}
