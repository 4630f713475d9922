/*
 * Opens an OK/Cancel dialog for a DialogHandler and reports the outcome through its onFinished.
 * Subclasses fill the content area in createContent and decide in apply whether OK may close.
 * However the shell ends, its dispose listener passes the recorded result, which stays CANCEL
 * unless apply accepted.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.GuiThread;

/**
 * A dialog with OK and Cancel; OK closes it only when apply accepts the input. On the GUI thread.
 */
public abstract class DialogView {
  public static final int OK = 0;
  public static final int CANCEL = -1;

  private final String title;
  private final FilterContext context;

  protected DialogView(@NotNull String title, @NotNull FilterContext context) {
    this.title = title;
    this.context = context;
  }

  protected abstract void createContent(@NotNull Composite parent);

  /**
   * @return whether the input is complete, so that the dialog may close
   */
  protected abstract boolean apply();

  public void open(@NotNull DialogHandler handler) {
    final Shell parent = context.getShell();
    // With a parent shell that is still usable the dialog is modal to it; otherwise it becomes a
    // non-modal top-level shell on the GUI thread's display.
    final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                                                               : new Shell(GuiThread.getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE);
    // A one-element array, so the listener lambdas can set the result they capture.
    final int[] result = {CANCEL};
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));
    final Composite content = new Composite(shell, SWT.NONE);
    content.setLayout(new GridLayout(1, false));
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    createContent(content);
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, true, false));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    ok.addListener(SWT.Selection, e -> {
      // When apply refuses, the dialog stays open and nothing is reported yet.
      if (apply()) {
        result[0] = OK;
        shell.dispose();
      }
    });
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    cancel.addListener(SWT.Selection, e -> shell.dispose());
    // Tied to dispose, so OK, Cancel and closing the window each report the result.
    shell.addListener(SWT.Dispose, e -> handler.onFinished(result[0]));
    shell.setDefaultButton(ok);
    // The width is fixed at 560; the height is what the content needs at that width, at least 200.
    shell.setSize(560, Math.max(200, shell.computeSize(560, SWT.DEFAULT).y));
    shell.open();
  }
}
