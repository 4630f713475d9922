package norterex;

import com.syntevo.q.gui.ButtonGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button of a dialog that tells listeners when it is clicked.
 */
public final class ActionButton {
  private final Button button;
  private final ButtonGroup group;

  public ActionButton(@NotNull String text, @NotNull ButtonGroup group, @NotNull Composite parent) {
    this.group = group;
    button = new Button(parent, SWT.RADIO);
    button.setText(text);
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

  public void setEnabledState(boolean enabled) {
    button.setEnabled(enabled);
  }

  public void addListener(@NotNull DialogListener listener) {
    button.addListener(SWT.Selection, event -> listener.handle(new DialogListener.Event(this)));
  }
}
