/*
 * SWT implementation of the message field. initialize builds a zero-margin, single-column
 * composite holding a label ending in a colon, a bordered text and an empty status label. The text
 * is multi-line with wrapping and a vertical scroll bar, or single-line. Every accessor and
 * listener method works on the controls that initialize creates, so initialize has to run first.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The message field: its label, a wrapping text with scroll bar and the status line, in one composite.
 */
public final class MessageTextField implements MessageField {
  private final String label;
  private final boolean multiLine;
  private final boolean resizable;
  private final Composite parent;
  /**
   * Preferred width and height of the text in pixels; setSizeHint only takes effect when called
   * before initialize.
   */
  private Point sizeHint = new Point(300, 75);
  private Composite control;
  private Text text;
  private Label status;

  public MessageTextField(@NotNull String label, boolean multiLine, boolean resizable, @NotNull Composite parent) {
    this.label = label;
    this.multiLine = multiLine;
    this.resizable = resizable;
    this.parent = parent;
  }

  public void setSizeHint(@NotNull Point sizeHint) {
    this.sizeHint = sizeHint;
  }

  @Override
  public void initialize() {
    control = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    control.setLayout(layout);
    new Label(control, SWT.NONE).setText(label + ":");
    text = new Text(control, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
    // The text always fills horizontally, but grabs extra vertical space only when the field is
    // resizable.
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, resizable);
    data.widthHint = sizeHint.x;
    data.heightHint = sizeHint.y;
    text.setLayoutData(data);
    status = new Label(control, SWT.NONE);
    status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @Nullable
  @Override
  public String getText() {
    // Whitespace-only text yields null, and other text comes back untrimmed: "  " gives null,
    // while " fix " gives " fix ".
    return text.getText().trim().isEmpty() ? null : text.getText();
  }

  @Override
  public void setText(@Nullable String value) {
    text.setText(value != null ? value : "");
  }

  @Override
  public void clear() {
    text.setText("");
  }

  @NotNull
  @Override
  public Text getTextControl() {
    return text;
  }

  @NotNull
  @Override
  public Control getControl() {
    return control;
  }

  @NotNull
  @Override
  public Control getStatusControl() {
    return status;
  }

  @Override
  public void addChangeListener(@NotNull TextChangeListener listener) {
    // Listeners get the same null-for-blank value as getText on every modification, including
    // those made by setText and clear.
    text.addListener(SWT.Modify, event -> listener.textChanged(new TextChangeEvent(getText())));
  }

  @Override
  public void registerWith(@NotNull BindingContext context) {
    // Each edit makes the binding context re-evaluate, which is how the dialog's buttons follow
    // the field.
    text.addListener(SWT.Modify, event -> context.apply());
  }

  @Override
  public boolean isEditable() {
    return text.getEditable();
  }

  @Override
  public void setEditable(boolean editable) {
    text.setEditable(editable);
  }
}
