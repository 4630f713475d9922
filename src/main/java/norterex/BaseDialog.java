/*
 * Builds and shows a modal SWT shell with three parts: a message label (details appended), the
 * subclass's contents, and a row of OK and Cancel buttons. open stores the task; OK calls refresh,
 * closes the shell and then performs the task, while Cancel only closes it. setImage and
 * setDetails have an effect only when they are called before open.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a title, a message, optional details, the subclass's contents and OK/Cancel. It
 * opens without blocking; on OK the subclass refreshes what it read from its controls, the dialog
 * closes and the task runs.
 */
public abstract class BaseDialog {
  private final int style;
  private final String title;
  private final String message;
  private final FilterContext filterContext;
  private final Buttons buttons = new Buttons();
  private String details;
  private Shell shell;
  private TaskRunnable task;
  private Image image;

  protected BaseDialog(int style, @NotNull String title, @NotNull String message, @NotNull FilterContext filterContext) {
    this.style = style;
    this.title = title;
    this.message = message;
    this.filterContext = filterContext;
  }

  /**
   * The image of the dialog's window.
   */
  public void setImage(@Nullable Image image) {
    this.image = image;
  }

  public void setDetails(@Nullable String details) {
    this.details = details;
  }

  @NotNull
  protected Buttons getButtons() {
    return buttons;
  }

  @NotNull
  protected abstract Control createContents(@NotNull Composite parent);

  /**
   * Called on OK while the controls still exist.
   */
  protected void refresh() {
  }

  public void open(@NotNull TaskRunnable task) {
    this.task = task;
    // APPLICATION_MODAL is added to the given style so the dialog blocks the application's other
    // windows, yet open returns at once.
    shell = new Shell(filterContext.getShell(), style | SWT.APPLICATION_MODAL);
    shell.setText(title);
    // A disposed image is skipped, since SWT rejects it on the shell.
    if (image != null && !image.isDisposed()) {
      shell.setImage(image);
    }
    shell.setLayout(new GridLayout(1, false));
    final Label messageLabel = new Label(shell, SWT.WRAP);
    // Details go on a second line; null or empty details leave the message alone, e.g. "Delete?"
    // with details "3 files" gives "Delete?\n3 files".
    messageLabel.setText(details == null || details.isEmpty() ? message : message + "\n" + details);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Composite buttonRow = new Composite(shell, SWT.NONE);
    buttons.ok = new Button(buttonRow, SWT.PUSH);
    buttons.ok.setText("OK");
    buttons.ok.addListener(SWT.Selection, event -> {
      // refresh runs before close because close disposes the controls the subclass reads; the task
      // runs last, after the dialog is gone.
      refresh();
      shell.close();
      this.task.perform();
    });
    final Button cancel = new Button(buttonRow, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, event -> shell.close());
    buttonRow.setLayout(new GridLayout(2, true));
    createContents(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The button row was created before the contents, so it is moved below them to be laid out
    // last.
    buttonRow.moveBelow(null);
    buttonRow.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    shell.setDefaultButton(buttons.ok);
    shell.pack();
    // The width is at least 450 pixels, e.g. a packed width of 300 becomes 450; the packed height
    // stays.
    shell.setSize(Math.max(shell.getSize().x, 450), shell.getSize().y);
    shell.open();
  }

  /**
   * The dialog's OK button.
   */
  protected static final class Buttons {
    /**
     * Null until open creates the button, so setEnabledState called before open does nothing.
     */
    private Button ok;

    public void setEnabledState(boolean enabled) {
      if (ok != null) {
        ok.setEnabled(enabled);
      }
    }
  }
}
