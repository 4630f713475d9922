package norterex;

import com.syntevo.common.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A top-level window with a tool bar, contents and a status line. The shell exists from the
 * constructor on; {@link #initialize()} builds the widgets (tool bar, contents, actions, menus,
 * shell setup), {@link #open()} shows it. Closing the shell calls {@link #dispose()}.
 */
public abstract class PageBase {

  private final Shell shell;
  private Label statusLine;
  private boolean closed;
  private boolean disposing;

  protected PageBase(@Nullable Shell parent) {
    // Without a parent, the shell is a top-level shell on the GuiThread display.
    shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM) : new Shell(GuiThread.getDisplay(), SWT.SHELL_TRIM);
    final GridLayout layout = new GridLayout(1, false);
    // No margins or spacing, so the bars and contents meet the shell edges and each other.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    shell.setLayout(layout);
    // When the shell is disposed directly (e.g. closed by the user), dispose() runs once. The
    // disposing flag keeps it from disposing the shell again, and closed skips this when dispose()
    // came first.
    shell.addListener(SWT.Dispose, event -> {
      if (!closed) {
        disposing = true;
        dispose();
      }
    });
  }

  /**
   * Builds the widgets; subclasses call it at the end of their constructor.
   */
  protected final void initialize() {
    // Creation order is the top-to-bottom order in the one-column layout: tool bar, contents,
    // status line.
    final Control toolBar = createToolBar(shell);
    if (toolBar != null) {
      toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    createContents(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    statusLine = new Label(shell, SWT.NONE);
    statusLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Actions, menus and shell setup come only after all widgets exist.
    initActions(shell);
    registerMenus(shell);
    configureShell(shell);
  }

  @NotNull
  protected abstract Control createContents(@NotNull Composite container);

  @Nullable
  protected Control createToolBar(@NotNull Shell shell) {
    return null;
  }

  protected void initActions(@NotNull Shell shell) {
  }

  protected void registerMenus(@NotNull Shell shell) {
  }

  protected void configureShell(@NotNull Shell shell) {
    shell.setSize(1100, 750);
  }

  /**
   * Shows the window, then {@link #afterOpen()}.
   */
  public void open() {
    // Laid out before opening, so the first paint shows the final layout.
    shell.layout(true, true);
    shell.open();
    afterOpen();
  }

  protected void afterOpen() {
  }

  /**
   * Releases the window; closes the shell if still open. Subclasses call super.
   */
  protected void dispose() {
    closed = true;
    // Disposing the shell fires the Dispose listener, which sees closed set and does not call
    // dispose() again.
    if (!disposing && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  public boolean isClosed() {
    // Covers both ways of closing: through dispose() and through a shell that was disposed.
    return closed || shell.isDisposed();
  }

  /** Closes the window. */
  public void close() {
    if (!isClosed()) {
      // Closing the shell disposes it unless a Close listener vetoes, which leads to dispose().
      shell.close();
    }
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  public void setTitle(@NotNull String title) {
    shell.setText(title);
  }

  public void setImage(@Nullable Image image) {
    shell.setImage(image);
  }

  /** Text of the status line at the bottom. */
  public void setStatus(@NotNull String text) {
    // Before initialize, and after disposal, the text is dropped.
    if (statusLine != null && !statusLine.isDisposed()) {
      statusLine.setText(text);
    }
  }

  @NotNull
  public String getStatus() {
    return statusLine == null || statusLine.isDisposed() ? "" : statusLine.getText();
  }
}
