package norterex;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a title area (icon, title, message), the subclass's content and OK/Cancel. OK is
 * enabled only while the registered inputs validate; the error shows below the title. show opens
 * it without blocking; OK runs the callback.
 */
public abstract class AbstractDialog extends Dialog {
  private final String heading;
  private final String message;
  private final Image icon;
  private final ValidationManager validationManager = new ValidationManager(this);
  private String title;
  private int width;
  private ConfirmCallback callback;
  private org.eclipse.swt.widgets.Label errorLabel;

  protected AbstractDialog(int style, @NotNull String heading, @NotNull String message, @Nullable Image icon,
                           @NotNull FilterContext filterContext) {
    super(filterContext.getShell());
    this.heading = heading;
    this.message = message;
    this.icon = icon;
    this.title = heading;
    setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    setBlockOnOpen(false);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * The width the dialog opens with at least.
   */
  protected void setSizeSettings(int width) {
    this.width = width;
  }

  @NotNull
  protected ValidationManager getValidationManager() {
    return validationManager;
  }

  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  /**
   * Checks the inputs together, after each one passed on its own.
   */
  protected void validateAll() throws ValidationException {
    validationManager.validateInputs();
  }

  /**
   * Adds the buttons; the subclass may put its own before these (OK, Cancel).
   */
  protected void createButtons(@NotNull ButtonBar buttonBar) {
    buttonBar.addDefaultButtons();
  }

  /**
   * Opens the dialog; the callback runs when it is closed with OK.
   */
  public void show(@NotNull ConfirmCallback callback) {
    this.callback = callback;
    open(getParentShell());
  }

  protected void open(@NotNull Shell shell) {
    open();
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(title);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    final Composite area = (Composite)super.createDialogArea(parent);
    final Composite titleArea = new Composite(area, SWT.NONE);
    titleArea.setLayout(new org.eclipse.swt.layout.GridLayout(2, false));
    new org.eclipse.swt.widgets.Label(titleArea, SWT.NONE).setImage(icon);
    new org.eclipse.swt.widgets.Label(titleArea, SWT.WRAP).setText(heading + "\n" + message);
    errorLabel = new org.eclipse.swt.widgets.Label(area, SWT.WRAP);
    errorLabel.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false));
    final Control content = createContent(area);
    content.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.FILL, true, true));
    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButtons(new ButtonBar(this, parent));
    validate();
  }

  @Override
  protected Point getInitialSize() {
    final Point size = super.getInitialSize();
    return new Point(Math.max(size.x, width), size.y);
  }

  @Override
  protected void okPressed() {
    super.okPressed();
    if (callback != null) {
      callback.onConfirm();
    }
  }

  /**
   * Validates all inputs; shows the first error and enables OK only without one.
   */
  void validate() {
    String error = null;
    try {
      validateAll();
    }
    catch (ValidationException e) {
      error = e.getMessage() != null ? e.getMessage() : "";
    }
    if (errorLabel != null && !errorLabel.isDisposed()) {
      errorLabel.setText(error != null ? error : "");
    }
    if (getButton(IDialogConstants.OK_ID) != null) {
      getButton(IDialogConstants.OK_ID).setEnabled(error == null);
    }
  }

  /**
   * Creates the dialog's buttons.
   */
  public static final class ButtonBar {
    private final AbstractDialog dialog;
    private final Composite parent;

    ButtonBar(@NotNull AbstractDialog dialog, @NotNull Composite parent) {
      this.dialog = dialog;
      this.parent = parent;
    }

    /**
     * A button that runs the action.
     */
    @NotNull
    public org.eclipse.swt.widgets.Button addButton(@NotNull UiAction action, @NotNull ButtonAlignment alignment) {
      final org.eclipse.swt.widgets.Button button = dialog.createButton(parent, IDialogConstants.CLIENT_ID, action.getLabel(), false);
      button.addListener(SWT.Selection, e -> action.execute());
      return button;
    }

    void addDefaultButtons() {
      dialog.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
      dialog.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }
  }

  /**
   * Where a button stands in the button row.
   */
  public enum ButtonAlignment {
    LEFT
  }
}
