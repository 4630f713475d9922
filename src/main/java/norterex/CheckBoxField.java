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

  @NotNull
  public Control getControl() {
    return button;
  }

  public void bind(@NotNull BindingContext context) {
    context.bind(button);
  }

  public boolean isChecked() {
    return button.getSelection();
  }

  public void setChecked(boolean checked) {
    button.setSelection(checked);
  }
}
