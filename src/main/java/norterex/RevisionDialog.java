/*
 * Builds a modal SWT shell in open. The layout is a header (title, image, message line), the
 * subclass's area from createDialogArea, and OK/Cancel buttons. A subclass typically builds the
 * revision list with createRevisionPanel and calls bind so that OK follows the selection. validate
 * runs once at open time and fills the message line. OK closes the shell and then performs the
 * task stored by open, while Cancel only closes the shell.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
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
 * A dialog to choose a revision of a Mercurial repository from a list, with a header (image, title,
 * description and the validation's message) and OK/Cancel. It opens without blocking; OK runs the
 * task given to open.
 */
public abstract class RevisionDialog {
  private final String windowTitle;
  private final String title;
  private final String description;
  private final RepoLoader loader;
  private final List<RevisionInfo> preselected;
  private final FilterContext filterContext;
  private final Header header = new Header();
  private final RevisionSelector selector = new RevisionSelector();
  /**
   * Used by open unless setLayoutSettings replaces it first.
   */
  private Point size = new Point(700, 460);
  /**
   * Window icon, apart from header.image, which shows in the header's label.
   */
  private Image image;
  private Shell shell;
  private Label messageLabel;
  /**
   * Null unless bind ran; open attaches OK only when it is set.
   */
  private BindingContext binding;
  /**
   * Stored by open and performed by okPressed, so okPressed relies on open having run.
   */
  private TaskRunnable task;

  protected RevisionDialog(@NotNull String windowTitle, @NotNull String title, @NotNull String description, @Nullable Image icon, @NotNull RepoLoader loader,
                           @NotNull List<RevisionInfo> preselected, @NotNull FilterContext filterContext) {
    this.windowTitle = windowTitle;
    this.title = title;
    this.description = description;
    this.loader = loader;
    this.preselected = preselected;
    this.filterContext = filterContext;
    header.image = icon;
  }

  public void setLayoutSettings(@NotNull Point size) {
    this.size = size;
  }

  public void setImage(@Nullable Image image) {
    this.image = image;
  }

  @NotNull
  public Header getHeader() {
    return header;
  }

  @NotNull
  public RevisionSelector getRevisionSelector() {
    return selector;
  }

  /**
   * Sets the message line; a thrown exception's message shows instead and disables OK.
   */
  protected abstract void validate(DialogContent dialogContent) throws ValidationException;

  @NotNull
  protected abstract Control createDialogArea(@NotNull Composite parent);

  /**
   * The list of revisions, with the preselected ones selected.
   */
  @NotNull
  protected Composite createRevisionPanel(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new FillLayout());
    // Revisions are loaded anew each time a panel is created.
    selector.create(panel, loader.loadRevisions(), preselected);
    return panel;
  }

  /**
   * OK follows whether exactly one revision is selected.
   */
  protected void bind(@NotNull BindingContext context) {
    binding = context;
    // selector.table is read at this call, so createRevisionPanel must have run first. open
    // attaches OK only if bind ran before its binding.bind step, for example from within
    // createDialogArea. The list is SWT.SINGLE, so a count of one means any selection.
    context.bindSource(selector.table, () -> selector.table.getSelectionCount() == 1);
  }

  public void open(@NotNull TaskRunnable task) {
    this.task = task;
    // Application-modal child of the filter context's shell; open runs no event loop, so it
    // returns at once.
    shell = new Shell(filterContext.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText(windowTitle);
    if (image != null) {
      shell.setImage(image);
    }
    shell.setLayout(new GridLayout(1, false));
    final Composite top = new Composite(shell, SWT.NONE);
    top.setLayout(new GridLayout(2, false));
    top.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label titleLabel = new Label(top, SWT.NONE);
    titleLabel.setText(title);
    titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(top, SWT.NONE).setImage(header.image);
    // Spans both header columns and shows the description until validate sets a message.
    messageLabel = new Label(top, SWT.WRAP);
    messageLabel.setText(description);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    createDialogArea(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    ok.addListener(SWT.Selection, event -> okPressed());
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, event -> shell.close());
    shell.setDefaultButton(ok);
    if (binding != null) {
      binding.bind(ok);
    }
    try {
      // The DialogContent passed in writes straight into the message line.
      validate(message -> messageLabel.setText(message));
    }
    catch (ValidationException e) {
      messageLabel.setText(e.getMessage());
      // OK stays off after a failed validation unless the binding later turns it on.
      ok.setEnabled(false);
    }
    shell.setSize(size);
    shell.open();
    // Applies a focus request made through focus() before the table existed.
    if (selector.focus) {
      selector.table.setFocus();
    }
  }

  protected void okPressed() {
    shell.close();
    task.perform();
  }

  /**
   * The image of the dialog's header.
   */
  public static final class Header {
    private Image image;

    public void setImage(@Nullable Image image) {
      this.image = image;
    }
  }

  /**
   * The revision list: short id, branch, author and summary.
   */
  public static final class RevisionSelector {
    private Table table;
    private boolean focus;

    /**
     * The list takes the focus when the dialog opens.
     */
    public void focus() {
      // Remembered so open can move the focus once the table is built.
      focus = true;
      if (table != null) {
        table.setFocus();
      }
    }

    void create(@NotNull Composite parent, @NotNull List<RevisionInfo> revisions, @NotNull List<RevisionInfo> preselected) {
      table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
      table.setHeaderVisible(true);
      // Parallel arrays, matched by index: column i gets titles[i] and widths[i].
      final String[] titles = {"Changeset", "Branch", "Author", "Message"};
      final int[] widths = {140, 90, 120, 300};
      for (int i = 0; i < titles.length; i++) {
        final TableColumn column = new TableColumn(table, SWT.NONE);
        column.setText(titles[i]);
        column.setWidth(widths[i]);
      }
      // Preselection matches by full changeset id, not by object, so equal revisions from another
      // load still match.
      final Set<String> selected = new HashSet<>();
      for (RevisionInfo revision : preselected) {
        selected.add(revision.getChangeset());
      }
      for (RevisionInfo revision : revisions) {
        final TableItem item = new TableItem(table, SWT.NONE);
        // Only the first line shows; "Fix x\n\nmore" becomes "Fix x", and a one-line description
        // stays whole.
        final String summary = revision.getDescription().split("\n", 2)[0];
        item.setText(new String[]{revision.getShortId(), revision.getBranch(), revision.getAuthor(), summary});
        item.setData(revision);
        if (selected.contains(revision.getChangeset())) {
          table.select(table.indexOf(item));
        }
      }
      // Scrolls the preselected row into view.
      table.showSelection();
    }

    /**
     * The selected revision, or null without one.
     */
    @Nullable
    public RevisionSelection getSelection() {
      if (table == null || table.isDisposed() || table.getSelectionCount() != 1) {
        return null;
      }
      // Item data is the RevisionInfo set in create, so the cast holds; the id carries no
      // repository.
      return new RevisionSelection(new RevisionId(((RevisionInfo)table.getSelection()[0].getData()).getChangeset()));
    }
  }
}
