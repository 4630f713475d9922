/*
 * A two-column composite: a caption of the label plus a colon, then a single- or multi-line
 * bordered text field; listeners added through bind or addChangeListener run on every
 * modification.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field with its label in front.
 */
public final class LabeledTextField extends Composite implements ValidationManager.ValidatedInput {
  private final String label;
  private final Text text;

  public LabeledTextField(@NotNull String label, boolean multiLine, @NotNull Composite parent) {
    super(parent, SWT.NONE);
    this.label = label;
    // Zero margins let the composite sit flush in its parent's layout.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    final Label caption = new Label(this, SWT.NONE);
    caption.setText(label + ":");
    final GridData captionData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
    // A fixed 130-pixel width hint for the caption column, so fields whose labels fit it start
    // their text at the same offset.
    captionData.widthHint = 130;
    caption.setLayoutData(captionData);
    text = new Text(this, SWT.BORDER | (multiLine ? SWT.MULTI : SWT.SINGLE));
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @NotNull
  public String getLabel() {
    return label;
  }

  @NotNull
  public String getText() {
    return text.getText();
  }

  public void setText(@NotNull String value) {
    text.setText(value);
  }

  /**
   * The trimmed text, or null when it is empty.
   */
  @Nullable
  public String getNonEmptyText() {
    // Whitespace-only text counts as empty and yields null.
    final String value = text.getText().trim();
    return value.isEmpty() ? null : value;
  }

  /**
   * Typing re-applies the context's state to its buttons.
   */
  public void bind(@NotNull BindingContext context) {
    // SWT fires Modify on each edit and also on setText, so the context re-applies after
    // programmatic changes too.
    text.addListener(SWT.Modify, e -> context.apply());
  }

  @Override
  public void addChangeListener(@NotNull Runnable listener) {
    text.addListener(SWT.Modify, e -> listener.run());
  }
}
