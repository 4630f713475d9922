/*
 * Static factory for push buttons that stay in step with a UiAction; the class cannot be
 * instantiated.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Push buttons that run an action and follow its label and enabled state.
 */
public final class ActionButtons {
  private ActionButtons() {
  }

  @NotNull
  public static Button create(@NotNull UiAction action, @NotNull Composite parent) {
    final Button button = new Button(parent, SWT.PUSH);
    // The disposed check matters because an action change can arrive after the button is gone.
    final Runnable follow = () -> {
      if (!button.isDisposed()) {
        button.setText(action.getLabel());
        button.setEnabled(action.isEnabled());
      }
    };
    follow.run();
    action.addChangeListener(follow);
    // Removing the listener on dispose stops the action from keeping the disposed button
    // reachable.
    button.addListener(SWT.Dispose, event -> action.removeChangeListener(follow));
    button.addListener(SWT.Selection, event -> action.execute());
    return button;
  }
}
