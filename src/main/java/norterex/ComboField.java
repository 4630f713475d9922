/*
 * Pairs a read-only combo with a list of values: addOption appends a text and its value, build
 * shows the texts, and the selection index is used to look up the value. Options and combo share
 * one index, so the i-th item stands for the i-th value.
 */
package norterex;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled read-only combo on a settings page whose options stand for values (null among them).
 */
public final class ComboField {
  private final ComboOptions options;
  private final Combo combo;

  private ComboField(@NotNull String label, @NotNull ComboOptions options, @NotNull Composite parent) {
    this.options = options;
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    // The parent gets a margin-free two-column layout, so it should hold only this label and
    // combo.
    parent.setLayout(layout);
    new Label(parent, SWT.NONE).setText(label + ":");
    combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
    combo.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
  }

  @NotNull
  public static ComboField create(@NotNull String label, @NotNull ComboOptions options, @NotNull Composite parent) {
    return new ComboField(label, options, parent);
  }

  public void addOption(@NotNull String text, @Nullable Object value) {
    options.add(text, value);
  }

  /**
   * Shows the options added; the first is selected.
   */
  public void build() {
    // Options added after this call only show up after another build.
    combo.setItems(options.texts.toArray(new String[0]));
    combo.select(0);
  }

  /**
   * The combo always has a selection, so nothing waits on it.
   */
  public void bind(@NotNull BindingContext context) {
  }

  @Nullable
  public Object getValue() {
    return options.values.get(combo.getSelectionIndex());
  }

  public void setValue(@Nullable Object value) {
    // When several options hold equal values, the last one is selected; with no match the
    // selection stays as it was.
    for (int i = 0; i < options.values.size(); i++) {
      if (Objects.equals(options.values.get(i), value)) {
        combo.select(i);
      }
    }
  }
}
