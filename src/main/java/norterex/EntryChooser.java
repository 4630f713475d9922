/*
 * A label and a read-only combo in a margin-free two-column row. The combo shows labels from
 * getLabel, while a parallel list keeps the objects, so combo index i stands for items[i].
 * setItems refills both together; select and getSelected translate between object and index.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled drop-down to choose one of some objects; subclasses give each object its label.
 */
public abstract class EntryChooser {
  private final Composite composite;
  private final Combo combo;
  /**
   * Same order as the combo's entries; both must always be changed together to stay aligned.
   */
  private final List items = new ArrayList();

  protected EntryChooser(@NotNull String title, @NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    new Label(composite, SWT.NONE).setText(title);
    combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  protected abstract String getLabel(Object object);

  @NotNull
  public Control getControl() {
    return composite;
  }

  /**
   * Shows the objects in the given order; the first is selected.
   */
  public void setItems(@NotNull List objects) {
    items.clear();
    items.addAll(objects);
    combo.removeAll();
    for (Object object : objects) {
      combo.add(getLabel(object));
    }
    // With no objects nothing is selected, so getSelected returns null.
    if (!items.isEmpty()) {
      combo.select(0);
    }
  }

  /**
   * The context's buttons are enabled while an object is chosen.
   */
  public void bind(@NotNull BindingContext context) {
    context.bindCombo(combo);
  }

  public void select(@Nullable Object object) {
    // indexOf compares with equals; an object not in the list leaves the current selection as it
    // was.
    final int index = items.indexOf(object);
    if (index >= 0) {
      combo.select(index);
    }
  }

  @Nullable
  public Object getSelected() {
    // The combo reports -1 when nothing is selected, which maps to null.
    final int index = combo.getSelectionIndex();
    return index >= 0 ? items.get(index) : null;
  }
}
