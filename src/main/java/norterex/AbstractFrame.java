/*
 * The shell is created on the owner's display when the frame is constructed. create then lays it
 * out in a fixed order: the content fills a one-column grid, an optional status bar goes below it,
 * and then the subclass adds its controls and configures the shell. Finally create routes disposal
 * to disposed. open tells the owner, sizes the shell to 1000 by 700, shows it and then calls
 * shellOpened.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window: create builds its content, status bar and controls, open shows it, and
 * closing it disposes it. On the GUI thread.
 */
public abstract class AbstractFrame implements MainWindow {
  private final FrameOwner owner;
  private final Shell shell;

  protected AbstractFrame(@NotNull FrameOwner owner) {
    this.owner = owner;
    shell = new Shell(owner.getDisplay(), SWT.SHELL_TRIM);
  }

  @NotNull
  public FrameOwner getOwner() {
    return owner;
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  public void setTitle(@NotNull String title) {
    shell.setText(title);
  }

  public void setImage(Image image) {
    shell.setImage(image);
  }

  protected final void create() {
    shell.setLayout(new GridLayout(1, false));
    createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Control statusBar = createStatusBar(shell);
    // createStatusBar may return null, and then no status bar row gets layout data.
    if (statusBar != null) {
      statusBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    createControls(shell);
    configureShell(shell);
    // Registered last, after the subclass hooks have run on the built shell.
    shell.addDisposeListener(event -> disposed());
  }

  public void open() {
    // The owner hears of the frame before the shell is sized or visible.
    owner.frameOpened(shell);
    shell.setSize(1000, 700);
    shell.open();
    shellOpened(shell);
  }

  protected abstract Composite createContent(Composite parent);

  protected abstract Control createStatusBar(Shell shell);

  protected abstract void createControls(Shell shell);

  protected abstract void configureShell(Shell shell);

  protected void shellOpened(Shell shell) {
  }

  protected void disposed() {
  }
}
