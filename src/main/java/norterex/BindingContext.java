package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Binds buttons to a control while a dialog builds its contents: the buttons are enabled only while
 * the control has a valid selection. The bindings stay in force after the building.
 */
public final class BindingContext {
  private final List<Button> buttons = new ArrayList<>();
  /**
   * Until a source is bound, the check always passes, so every bound button is enabled.
   */
  private BooleanSupplier valid = () -> true;

  private BindingContext() {
  }

  @NotNull
  public static BindingContext create() {
    return new BindingContext();
  }

  public void bind(@NotNull Button button) {
    buttons.add(button);
    apply();
  }

  void bindCombo(@NotNull Combo combo) {
    // SWT gives index -1 when no item is selected.
    bindSource(combo, () -> combo.getSelectionIndex() >= 0);
  }

  /**
   * The buttons follow whether the control's selection is valid; checked on each Selection event.
   */
  void bindSource(@NotNull Control control, @NotNull BooleanSupplier validSelection) {
    // Only the last bound source's check counts. Controls bound earlier still trigger apply, but
    // with this check.
    valid = validSelection;
    control.addListener(SWT.Selection, event -> apply());
    apply();
  }

  /**
   * Enables or disables the buttons as the selection is now.
   */
  public void apply() {
    final boolean enabled = valid.getAsBoolean();
    for (Button button : buttons) {
      // Disposed buttons are skipped because setEnabled on them throws, and the listeners can fire
      // after the dialog closes.
      if (!button.isDisposed()) {
        button.setEnabled(enabled);
      }
    }
  }

  /**
   * Ends the building: the buttons are set as the selection is now.
   */
  public void dispose() {
    apply();
  }
}
