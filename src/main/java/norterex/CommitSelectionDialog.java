/*
 * Builds a non-blocking modal dialog around a commit table, stacked top to bottom: a title area
 * with icon, header and message, a body the subclass makes, an error line, and a row of check
 * boxes with OK and Cancel. show creates the shell, lets createContents lay it out, and opens it
 * without waiting. Each change of the table selection, or of any ChangeBatch passed to attach,
 * reruns validateNow. validateNow hands the selected count to the subclass's validate, shows any
 * exception message and disables OK while it fails. OK closes the shell and then tells the
 * callback.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that lets the user pick commits from a list, with a title area and OK/Cancel buttons; OK
 * is enabled while the subclass's validation passes. It opens without blocking; the callback is told
 * on OK.
 */
public abstract class CommitSelectionDialog {
  /**
   * Loads the rows of the commit table for the repository of the selection context.
   */
  private final CommitSources.CommitSource source;
  private final String header;
  private final String message;
  private final Image icon;
  private final CommitSelectionContext selectionContext;
  private final FilterContext filterContext;
  private final ButtonArea buttonBar = new ButtonArea();
  private final CommitPanel commitPanel = new CommitPanel();
  /**
   * Starts as the header and is read only in show.
   */
  private String title;
  /**
   * Applied in show only after the contents are built, so setSize and setTitle take effect only
   * when called before show.
   */
  private Point size = new Point(600, 400);
  private Shell shell;
  private Label errorLabel;
  private ConfirmCallback callback;

  protected CommitSelectionDialog(@NotNull CommitSources.CommitSource source, @NotNull String header, @NotNull String message, @Nullable Image icon,
                                  @Nullable String details, @NotNull CommitSelectionContext selectionContext, @NotNull FilterContext filterContext) {
    this.source = source;
    this.header = header;
    // With details the message gets a second line: message "Pick one" and details "Merge" give
    // "Pick one\nMerge".
    this.message = details != null ? message + "\n" + details : message;
    this.icon = icon;
    this.selectionContext = selectionContext;
    this.filterContext = filterContext;
    this.title = header;
  }

  public void setTitle(@NotNull String title) {
    this.title = title;
  }

  public void setSize(@NotNull Point size) {
    this.size = size;
  }

  @NotNull
  public ButtonArea getButtonBar() {
    return buttonBar;
  }

  @NotNull
  public CommitPanel getCommitPanel() {
    return commitPanel;
  }

  /**
   * Opens the dialog; the callback is told when the user confirms it.
   */
  public void show(@NotNull ConfirmCallback callback) {
    this.callback = callback;
    // Application-modal over the filter context's shell; open returns at once because no event
    // loop runs here, so results arrive only through the callback.
    shell = new Shell(filterContext.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText(title);
    createContents(shell);
    shell.setSize(size);
    shell.open();
  }

  protected abstract void validate(SelectionCheck check) throws ValidationException;

  protected abstract Control createDialogArea(@NotNull Composite parent);

  protected void createContents(@NotNull Shell shell) {
    // One column holding the title area, the body, the error line and the button row, in creation
    // order.
    shell.setLayout(new GridLayout(1, false));
    final Composite titleArea = new Composite(shell, SWT.NONE);
    titleArea.setLayout(new GridLayout(2, false));
    titleArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label iconLabel = new Label(titleArea, SWT.NONE);
    iconLabel.setImage(icon);
    final Label text = new Label(titleArea, SWT.WRAP);
    text.setText(header + "\n" + message);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Only the body grows with the shell; the other rows keep their height.
    createDialogArea(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    errorLabel = new Label(shell, SWT.NONE);
    errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // The button row must exist before createButtons, since check boxes go into its composite and
    // OK and Cancel into its own columns.
    buttonBar.create(shell);
    createButtons(buttonBar);
    // Sets the error text and the OK state for the first time, now that both widgets exist.
    validateNow();
  }

  /**
   * Adds OK and Cancel after what subclasses added.
   */
  protected void createButtons(@NotNull ButtonArea buttons) {
    buttons.addDefaultButtons(this::okPressed, () -> shell.close());
  }

  @NotNull
  protected Control createCommitList(@NotNull Composite parent) {
    // The commit list reruns validation whenever its selection changes, and the focused commit
    // starts selected.
    return commitPanel.create(parent, source.load(selectionContext.getRepository()), selectionContext.getFocusedCommit(), this::validateNow);
  }

  /**
   * A change of the batch's controls validates the dialog again.
   */
  protected void attach(@NotNull ChangeBatch batch) {
    batch.addListener(this::validateNow);
  }

  protected void okPressed() {
    // The shell is closed before the callback is told.
    shell.close();
    callback.onConfirm();
  }

  private void validateNow() {
    // Listeners may fire while createContents is still building, before the label and the button
    // exist; then nothing is checked.
    if (errorLabel == null || buttonBar.okButton == null) {
      return;
    }
    // An empty text means the check passed; a ValidationException replaces it with its message.
    String error = "";
    try {
      validate(new SelectionCheck(commitPanel.getSelectedCount()));
    }
    catch (ValidationException e) {
      error = e.getMessage();
    }
    errorLabel.setText(error);
    // OK is usable only while validate throws nothing.
    buttonBar.okButton.setEnabled(error.isEmpty());
  }

  /**
   * The row of check boxes and buttons at the bottom; the OK button's label can be set beforehand.
   */
  public static final class ButtonArea {
    /**
     * Three columns in one row: the check box column, which takes the spare width, then OK, then
     * Cancel.
     */
    private Composite composite;
    private Composite boxes;
    /**
     * Kept so that a label set before the button exists is used when addDefaultButtons makes it.
     */
    private String okLabel = "OK";
    private Button okButton;

    void create(@NotNull Composite parent) {
      composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new GridLayout(3, false));
      composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      boxes = new Composite(composite, SWT.NONE);
      // Check boxes stack vertically in this single column.
      boxes.setLayout(new GridLayout(1, false));
      boxes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    public void setLabel(@NotNull String label) {
      okLabel = label;
      if (okButton != null) {
        okButton.setText(label);
      }
    }

    @NotNull
    public Button addCheckBox(@NotNull String text) {
      // Needs create to have made the check box column first.
      final Button box = new Button(boxes, SWT.CHECK);
      box.setText(text);
      return box;
    }

    void addDefaultButtons(@NotNull Runnable ok, @NotNull Runnable cancel) {
      okButton = new Button(composite, SWT.PUSH);
      okButton.setText(okLabel);
      okButton.addListener(SWT.Selection, event -> ok.run());
      // Makes Enter in the dialog press OK.
      okButton.getShell().setDefaultButton(okButton);
      final Button cancelButton = new Button(composite, SWT.PUSH);
      cancelButton.setText("Cancel");
      cancelButton.addListener(SWT.Selection, event -> cancel.run());
    }
  }

  /**
   * The commit list: id, author and subject of each commit.
   */
  public static final class CommitPanel {
    /**
     * Read only when create builds the table, so setSingleSelection has effect only before that.
     */
    private boolean single;
    private Table table;

    public void setSingleSelection() {
      single = true;
    }

    @NotNull
    Control create(@NotNull Composite parent, @NotNull List<String[]> commits, @Nullable CommitRef focused, @NotNull Runnable onChange) {
      // The selection style is fixed when the table is made.
      table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | (single ? SWT.SINGLE : SWT.MULTI));
      table.setHeaderVisible(true);
      final String[] titles = {"Commit", "Author", "Message"};
      final int[] widths = {90, 150, 400};
      for (int i = 0; i < titles.length; i++) {
        final TableColumn column = new TableColumn(table, SWT.NONE);
        column.setText(titles[i]);
        column.setWidth(widths[i]);
      }
      for (String[] commit : commits) {
        final TableItem item = new TableItem(table, SWT.NONE);
        // The id shows as its first seven characters, or whole when shorter: a 40-character id
        // shows only its first 7. The full id stays in the row's data.
        item.setText(new String[]{commit[0].substring(0, Math.min(7, commit[0].length())), commit[1], commit[2]});
        item.setData(new CommitRef(commit[0]));
        // Each matching row replaces the selection, so with several matches the last one stays
        // selected.
        if (focused != null && focused.equals(item.getData())) {
          table.setSelection(item);
        }
      }
      // Scrolls the selected row, if any, into view.
      table.showSelection();
      table.addListener(SWT.Selection, event -> onChange.run());
      return table;
    }

    int getSelectedCount() {
      // Zero before create has built the table.
      return table == null ? 0 : table.getSelectionCount();
    }

    /**
     * The selected commits, or null when none is selected.
     */
    @Nullable
    public CommitSelection getSelection() {
      // Also gives null before the table is built.
      if (getSelectedCount() == 0) {
        return null;
      }
      final List<CommitRef> commits = new ArrayList<>();
      for (TableItem item : table.getSelection()) {
        // Each row's data is the CommitRef set in create.
        commits.add((CommitRef)item.getData());
      }
      return new CommitSelection(commits);
    }
  }

  public static final class CommitSelection {
    private final List<CommitRef> commits;

    CommitSelection(@NotNull List<CommitRef> commits) {
      this.commits = commits;
    }

    /**
     * The first selected commit.
     */
    @NotNull
    public CommitRef getCommit() {
      // getSelection builds the selection only with at least one commit, in the table's selection
      // order.
      return commits.get(0);
    }
  }

  /**
   * What validation checks the selection against.
   */
  public static final class SelectionCheck {
    /**
     * The number of selected rows when validation ran.
     */
    private final int count;

    SelectionCheck(int count) {
      this.count = count;
    }

    public void requireSingle(@NotNull String message) throws ValidationException {
      // Passes for exactly one selected row; none or several throw with the given message.
      if (count != 1) {
        throw new ValidationException(message);
      }
    }
  }
}
