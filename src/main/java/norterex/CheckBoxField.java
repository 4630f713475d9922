package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled check box of a dialog page.
 */
public final class CheckBoxField {
  private final Button button;

  public CheckBoxField(@NotNull String label, @NotNull Composite parent) {
    button = new Button(parent, SWT.CHECK);
    button.setText(label);
  }

  /**
   * A check box whose hint (e.g. why it is disabled) shows as its tool tip.
   */
  public CheckBoxField(@NotNull String label, @NotNull HintModel hint, @NotNull Composite parent) {
    this(label, parent);
    hint.attach(button);
  }

  /**
   * A disabled check box stays out of the binding context's enabling.
   */
  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }

  public void addListener(@NotNull ChangeListener listener) {
    // Each click builds a new event whose source is this field, not the button.
    button.addListener(SWT.Selection, event -> listener.onChanged(new ChangeEvent(this)));
  }

  @NotNull
  public Control getControl() {
    return button;
  }

  public void bind(@NotNull BindingContext context) {
    // Enabled state is read only at bind time; enabling the box later does not bind it.
    if (button.getEnabled()) {
      context.bind(button);
    }
  }

  public boolean isChecked() {
    return button.getSelection();
  }

  public void setChecked(boolean checked) {
    // SWT's setSelection sends no Selection event, so listeners added through addListener are not
    // told.
    button.setSelection(checked);
  }
}
