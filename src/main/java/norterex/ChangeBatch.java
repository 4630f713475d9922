package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Buttons collected while a dialog builds its contents; from end on, a change of any of them tells
 * the batch's listeners (e.g. the dialog's validation), and end tells them once.
 */
public final class ChangeBatch {
  private final List<Button> buttons = new ArrayList<>();
  private final List<Runnable> listeners = new ArrayList<>();

  private ChangeBatch() {
  }

  @NotNull
  public static ChangeBatch begin() {
    return new ChangeBatch();
  }

  public void add(@NotNull Button button) {
    buttons.add(button);
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void end() {
    for (Button button : buttons) {
      // Listeners are attached only here, so buttons changed while the dialog builds fire nothing.
      // Calling end twice attaches a second listener to each button.
      button.addListener(SWT.Selection, event -> fire());
    }
    // One call at end lets the listeners see the initial state.
    fire();
  }

  private void fire() {
    for (Runnable listener : listeners) {
      listener.run();
    }
  }
}
