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
 * A dialog with a title area (icon, title, message), the subclass's content and a row of buttons
 * that the subclass lays out. It opens without blocking; closing it with code 2 runs the action
 * given to open.
 */
public abstract class DialogBase {
  /** The code a dialog closes with when its choice is to be carried out. */
  public static final int CONFIRMED = 2;

  private final int style;
  private final String windowTitle;
  private final String message;
  private final Image icon;
  private final FilterContext filterContext;
  private final BaseAction okAction = new BaseAction() {
    @Override
    protected void doAction() {
      // The one built-in way to close with CONFIRMED and so run the confirmed action.
      close(CONFIRMED);
    }
  };
  private final BaseAction cancelAction = new BaseAction() {
    @Override
    protected void doAction() {
      close(0);
    }
  };
  private String title;
  private Shell shell;
  private ConfirmedAction onConfirmed;

  protected DialogBase(int style, @NotNull String windowTitle, @NotNull String message, @Nullable Image icon, @NotNull FilterContext filterContext) {
    this.style = style;
    this.windowTitle = windowTitle;
    this.message = message;
    this.icon = icon;
    this.filterContext = filterContext;
    // The title area starts with the window title; setTitle before open changes only the title
    // area.
    this.title = windowTitle;
    okAction.setName("OK");
    cancelAction.setName("Cancel");
  }

  public void setTitle(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public BaseAction getOkAction() {
    return okAction;
  }

  /**
   * The dialog's standard buttons (Cancel), to be placed by layoutContent.
   */
  @NotNull
  protected ButtonPanel getButtonPanel() {
    return new ButtonPanel();
  }

  /**
   * Opens the dialog; the action runs when it closes with {@link #CONFIRMED}.
   */
  public void open(@NotNull ConfirmedAction onConfirmed) {
    // Returns right after opening; the action runs later, from close.
    this.onConfirmed = onConfirmed;
    shell = new Shell(filterContext.getShell(), style | SWT.APPLICATION_MODAL);
    configureShell(shell);
    shell.pack();
    // Keeps the packed height but makes the dialog at least 450 pixels wide.
    shell.setSize(Math.max(shell.getSize().x, 450), shell.getSize().y);
    shell.open();
  }

  public void close(int code) {
    if (shell != null && !shell.isDisposed()) {
      // The shell closes before the action runs; before open there is no shell and only the action
      // can run.
      shell.close();
    }
    // The action runs on every close with CONFIRMED, not only the first.
    if (code == CONFIRMED && onConfirmed != null) {
      onConfirmed.perform();
    }
  }

  protected void setDefaultButton(@Nullable Button button) {
    // Works only after open has created the shell.
    shell.setDefaultButton(button);
  }

  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  protected abstract void layoutContent(@NotNull DialogLayout layout);

  /**
   * Builds the title area, the content and the buttons.
   */
  protected void configureShell(@NotNull Shell shell) {
    shell.setText(windowTitle);
    shell.setLayout(new GridLayout(1, false));
    final Composite titleArea = new Composite(shell, SWT.NONE);
    titleArea.setLayout(new GridLayout(2, false));
    titleArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(titleArea, SWT.NONE).setImage(icon);
    final Label text = new Label(titleArea, SWT.WRAP);
    text.setText(title + "\n" + message);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Content is made before the buttons, so layoutContent can refer to controls createContent
    // made.
    createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final DialogLayout layout = new DialogLayout(buttons);
    layoutContent(layout);
    // Finishes the button row after the subclass has placed its buttons.
    layout.finish();
  }

  /**
   * The standard buttons of the dialog.
   */
  public final class ButtonPanel {
    private ButtonPanel() {
    }

    void create(@NotNull DialogLayout layout) {
      // Only Cancel; an OK button is placed through getOkAction.
      layout.addControl(cancelAction, Span.ONE);
    }
  }
}
