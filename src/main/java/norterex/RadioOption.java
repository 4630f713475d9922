/*
 * Wraps one SWT radio button that is registered with a RadioGroup. Selecting it goes through the
 * group, while reading its state asks the button itself.
 */
package norterex;

import com.syntevo.base.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button of a group.
 */
public class RadioOption {
  final Button button;
  private final RadioGroup group;

  public RadioOption(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
    this.group = group;
    button = new Button(parent, SWT.RADIO);
    button.setText(text);
    // The button is registered with the group as soon as it is created.
    group.add(button);
  }

  @NotNull
  public Button getControl() {
    return button;
  }

  public void select() {
    group.select(button);
  }

  public boolean isSelected() {
    return button.getSelection();
  }

  /**
   * Adds the button to the given batch.
   */
  public void attach(@NotNull ChangeBatch batch) {
    batch.add(button);
  }
}
