/*
 * Builds a label, with a colon appended to its text, and a read-only drop-down in the given
 * composite. Filling the drop-down selects its first entry and fires a selection event, so bound
 * listeners react.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled drop-down of a commit's parents; the first one is selected.
 */
public final class ParentComboBox {
  private final Label label;
  private final Combo combo;

  public ParentComboBox(@NotNull String text, @NotNull Composite parent) {
    label = new Label(parent, SWT.NONE);
    label.setText(text + ":");
    combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
  }

  public void bindTo(@NotNull BindingContext context) {
    context.bindCombo(combo);
  }

  public void setItems(@NotNull List<String> items) {
    combo.setItems(items.toArray(new String[0]));
    if (!items.isEmpty()) {
      combo.select(0);
      // SWT does not fire a Selection event for a programmatic select, so it is sent by hand. An
      // empty list leaves no selection and sends nothing.
      combo.notifyListeners(SWT.Selection, null);
    }
  }

  /**
   * The 0-based index of the chosen entry, -1 without one.
   */
  public int getSelectionIndex() {
    return combo.getSelectionIndex();
  }

  @NotNull
  Label getLabel() {
    return label;
  }

  @NotNull
  Combo getCombo() {
    return combo;
  }
}
