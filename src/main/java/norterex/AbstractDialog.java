package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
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
 * A dialog with a title area (icon, bold title, a message that shows the first problem of the input),
 * the subclass's contents and OK/Cancel. It opens without blocking; OK is enabled while setMessage
 * says the input is complete. OK saves the state, closes and runs the runnable given to open.
 */
public abstract class AbstractDialog {
  /**
   * Return codes passed to close().
   */
  public static final int OK = 0;
  public static final int CANCEL = 1;

  private final int id;
  private final String title;
  private final String message;
  private final Image icon;
  private final FilterContext filterContext;
  private final ButtonBar buttonBar = new ButtonBar();
  private String helpTopic;
  private Image helpImage;
  private Shell shell;
  private Label messageLabel;
  private Button okButton;
  private final ValidationManager validationManager = new ValidationManager(this);
  private String shellTitle;
  /**
   * Default width; the height is fixed at 520 by open.
   */
  private int width = 760;
  private AbstractRunnable onOk;

  protected AbstractDialog(int id, @NotNull String title, @NotNull String message, @Nullable Image icon, @NotNull FilterContext filterContext) {
    this.id = id;
    this.title = title;
    this.message = message;
    this.icon = icon;
    this.filterContext = filterContext;
  }

  @NotNull
  protected abstract Control createContents(@NotNull Composite parent);

  /**
   * The window's title, if other than the title area's.
   */
  public void setTitle(@NotNull String title) {
    this.shellTitle = title;
  }

  /**
   * The width the dialog opens with.
   */
  protected void setSizeSettings(int width) {
    this.width = width;
  }

  @NotNull
  protected ValidationManager getValidationManager() {
    return validationManager;
  }

  /**
   * Checks the registered inputs together; a problem is shown and disables OK.
   */
  protected void validateAll() throws ValidationException {
    validationManager.validateInputs();
  }

  /**
   * Without a problem the title's message is shown again and OK is enabled.
   */
  void validate() {
    try {
      validateAll();
      setMessage("", true);
    }
    catch (ValidationException e) {
      // A problem without text falls back to the title's message, but OK still stays disabled.
      setMessage(e.getMessage() != null ? e.getMessage() : "", false);
    }
  }

  /**
   * Adds the subclass's buttons before OK and Cancel.
   */
  protected void createButtons(@NotNull ButtonBar buttonBar) {
  }

  /**
   * Opens the dialog; the callback runs on OK.
   */
  public void show(@NotNull ConfirmCallback callback) {
    // Replaced on every show, so OK runs the latest callback.
    onOk = new AbstractRunnable() {
      @Override
      protected void run() {
        callback.onConfirm();
      }
    };
    open(filterContext.getShell());
  }

  protected void open(@NotNull Shell parent) {
    open(onOk);
  }

  /**
   * Called on OK while the controls still exist.
   */
  protected void saveState() {
  }

  /**
   * Gives the focus to the main input once the dialog is open.
   */
  protected void focusEditor() {
  }

  public void setHelpTopic(@Nullable String helpTopic) {
    this.helpTopic = helpTopic;
  }

  /**
   * The image of the title area.
   */
  public void setHelpImage(@Nullable Image image) {
    this.helpImage = image;
  }

  @NotNull
  public ButtonBar getButtonBar() {
    return buttonBar;
  }

  public Shell getShell() {
    return shell;
  }

  /**
   * Shows the text (the title's message when empty); OK is enabled when finished.
   */
  protected void setMessage(@NotNull String text, boolean finished) {
    // Does nothing before open has built the labels; open calls validate at the end to set the
    // first state.
    if (messageLabel != null && !messageLabel.isDisposed()) {
      messageLabel.setText(text.isEmpty() ? message : text);
      okButton.setEnabled(finished);
    }
  }

  protected void close(int returnCode) {
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  public void open(@NotNull AbstractRunnable onOk) {
    final Shell parent = filterContext.getShell();
    // Without a usable parent the shell is top-level but still application modal.
    shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                                                    : new Shell(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText(shellTitle != null ? shellTitle : title);
    shell.setData("dialogId", id);
    if (buttonBar.image != null) {
      shell.setImage(buttonBar.image);
    }
    shell.setLayout(new GridLayout(1, false));
    final Composite titleArea = new Composite(shell, SWT.NONE);
    titleArea.setLayout(new GridLayout(2, false));
    titleArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label titleLabel = new Label(titleArea, SWT.NONE);
    // The label's font data is changed to bold; a new font is made from it below.
    final FontData[] fontData = titleLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    final Font bold = new Font(shell.getDisplay(), fontData);
    // The bold font belongs to this dialog and is freed together with the shell.
    shell.addDisposeListener(e -> bold.dispose());
    titleLabel.setFont(bold);
    titleLabel.setText(title);
    titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label iconLabel = new Label(titleArea, SWT.NONE);
    iconLabel.setImage(helpImage != null ? helpImage : icon);
    // The icon spans two rows, next to both the title and the message.
    iconLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 2));
    if (helpTopic != null) {
      iconLabel.setToolTipText("Help: " + helpTopic);
    }
    messageLabel = new Label(titleArea, SWT.WRAP);
    messageLabel.setText(message);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttonBar.composite = buttons;
    // The subclass's buttons are created first, so the column count includes them and they stand
    // left of OK and Cancel; one extra button gives 3 equal columns.
    createButtons(buttonBar);
    buttons.setLayout(new GridLayout(2 + buttons.getChildren().length, true));
    okButton = new Button(buttons, SWT.PUSH);
    okButton.setText("OK");
    // saveState runs before close because close disposes the controls; the callback runs after the
    // dialog is gone.
    okButton.addListener(SWT.Selection, event -> {
      saveState();
      close(OK);
      onOk.run();
    });
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, event -> close(CANCEL));
    for (Button button : new Button[] {okButton, cancel}) {
      button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    // The contents are created after the button row, so moveBelow(null) puts the buttons back at
    // the bottom.
    createContents(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    buttons.moveBelow(null);
    // Runs once the contents exist, so the registered inputs are checked and OK starts in the
    // right state.
    validate();
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    shell.addListener(SWT.Close, event -> {
      // Closing the window counts as Cancel: the default close is stopped and close(CANCEL)
      // disposes the shell instead.
      event.doit = false;
      close(CANCEL);
    });
    shell.setSize(width, 520);
    final Rectangle area = parent != null && !parent.isDisposed() ? parent.getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
    // Centred horizontally and a third of the way down; example: a 1920 x 1080 area and width 760
    // give offsets 580 and 186. Max(0) keeps a larger dialog from starting left of or above the
    // area.
    shell.setLocation(area.x + Math.max(0, (area.width - width) / 2), area.y + Math.max(0, (area.height - 520) / 3));
    shell.open();
    // Runs after shell.open(), so the shell is already shown when the focus moves.
    focusEditor();
  }

  /**
   * The dialog's button row; its image is the window's icon.
   */
  public static final class ButtonBar {
    private Image image;
    private Composite composite;

    public void setImage(@Nullable Image image) {
      this.image = image;
    }

    /**
     * A button that runs the action, placed as the alignment says (left of OK and Cancel).
     */
    @NotNull
    public Button addButton(@NotNull UiAction action, @NotNull ButtonAlignment alignment) {
      // Call from createButtons: open sets the composite just before calling it.
      final Button button = new Button(composite, SWT.PUSH);
      button.setText(action.getLabel());
      button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      button.addListener(SWT.Selection, e -> action.execute());
      return button;
    }
  }

  /**
   * Where a button stands in the button row.
   */
  public enum ButtonAlignment {
    LEFT
  }
}
