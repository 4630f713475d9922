package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog whose pages are listed in a tree at its left; the selected one shows at its right. Help,
 * OK and Cancel at the bottom. It opens without blocking; the task's Help runs on Help, and the task
 * hears the result (1 for OK, 0 otherwise) when the dialog closes. The title of the page last
 * selected is kept in the selected path, and selected again at the next opening.
 */
abstract class TreePagesDialog {
  private final int style;
  private final String[] selectedPath;
  private final FilterContext uiContext;
  private final List<PageNode> nodes = new ArrayList<>();
  private String title = "";
  private Shell shell;
  private Tree tree;
  private Composite pages;
  private Label progress;
  private Button okButton;
  private int result;

  /**
   * selectedPath is shared with the caller and needs at least one element. Its first element keeps
   * the last shown page title from one opening to the next.
   */
  protected TreePagesDialog(int style, @NotNull String[] selectedPath, @NotNull FilterContext uiContext) {
    this.style = style;
    this.selectedPath = selectedPath;
    this.uiContext = uiContext;
  }

  public void setTitle(@NotNull String title) {
    this.title = title;
  }

  protected abstract void createPages(@NotNull Composite composite);

  /**
   * Called once the pages exist, before the dialog shows.
   */
  protected void initialize(@NotNull Shell shell) {
  }

  /**
   * Closes the dialog with OK.
   */
  protected void okPressed() {
    // The dispose listener set in open reads result, so it must be set before the shell closes.
    result = 1;
    shell.close();
  }

  /**
   * The context of the dialog's own window, for the messages it shows.
   */
  @NotNull
  protected FilterContext getUiContext() {
    // Before open the dialog's own shell does not exist, so the owner's context stands in.
    return shell != null ? new FilterContext(shell) : uiContext;
  }

  @NotNull
  protected PageNode addPage(@NotNull PreferencesPage page, @Nullable PageNode parent, @NotNull Composite composite) {
    return addNode(page.getTitle(), parent, page.createControl(composite));
  }

  @NotNull
  protected PageNode addGroup(@NotNull String title, @Nullable PageNode parent) {
    // A group gets an empty page of its own. Selecting the group shows its first page instead (see
    // show).
    return addNode(title, parent, new Composite(pages, SWT.NONE));
  }

  /**
   * Works only once open has created the tree and the pages, that is, from createPages or later.
   */
  private PageNode addNode(String text, PageNode parent, org.eclipse.swt.widgets.Control control) {
    final TreeItem item = parent != null ? new TreeItem(parent.item, SWT.NONE) : new TreeItem(tree, SWT.NONE);
    item.setText(text);
    final PageNode node = new PageNode(item, control);
    item.setData(node);
    nodes.add(node);
    if (parent != null) {
      // Expanding the parent keeps every added page visible in the tree.
      parent.item.setExpanded(true);
    }
    return node;
  }

  protected void selectPage(@NotNull PageNode node) {
    show(node);
  }

  /**
   * A group shows its first page.
   */
  private void show(PageNode node) {
    // Descends to the first leaf, so a group is not shown when it has pages. A group without pages
    // shows its own empty composite.
    while (node.item.getItemCount() > 0) {
      node = (PageNode)node.item.getItem(0).getData();
    }
    tree.setSelection(node.item);
    ((StackLayout)pages.getLayout()).topControl = node.control;
    // Remembered by title only, and matched by text at the next opening.
    selectedPath[0] = node.item.getText();
    // Lays out again so the new top control is sized and drawn.
    pages.layout(true, true);
  }

  /**
   * Shows the job that runs (null when none); meanwhile the dialog takes no input.
   */
  void setBusy(@Nullable String jobName) {
    // Jobs may report after the dialog has closed, when its widgets are disposed.
    if (shell.isDisposed()) {
      return;
    }
    progress.setText(jobName != null ? jobName + "..." : "");
    // Disabling the parents blocks the tree, the pages and all three buttons, Cancel included.
    tree.getParent().setEnabled(jobName == null);
    okButton.getParent().setEnabled(jobName == null);
  }

  public void open(@NotNull TaskBase task) {
    shell = new Shell(uiContext.getShell(), style);
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));
    final Composite main = new Composite(shell, SWT.NONE);
    main.setLayout(new GridLayout(2, false));
    main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    tree = new Tree(main, SWT.BORDER | SWT.SINGLE);
    final GridData treeData = new GridData(SWT.FILL, SWT.FILL, false, true);
    treeData.widthHint = 170;
    tree.setLayoutData(treeData);
    pages = new Composite(main, SWT.NONE);
    pages.setLayout(new StackLayout());
    pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Composite bottom = new Composite(shell, SWT.NONE);
    bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    bottom.setLayout(new GridLayout(4, false));
    progress = new Label(bottom, SWT.NONE);
    progress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button help = createButton(bottom, "Help");
    okButton = createButton(bottom, "OK");
    final Button cancel = createButton(bottom, "Cancel");
    help.addListener(SWT.Selection, event -> task.execute());
    okButton.addListener(SWT.Selection, event -> okPressed());
    cancel.addListener(SWT.Selection, event -> shell.close());
    shell.setDefaultButton(okButton);
    // Dispose comes once on every way of closing (OK, Cancel, window close). result stays 0 unless
    // okPressed ran.
    shell.addListener(SWT.Dispose, event -> task.finish(result));

    // Pages exist before the selection listener and initialize. A page that initialize selects
    // therefore wins over the remembered one.
    createPages(pages);
    tree.addListener(SWT.Selection, event -> show((PageNode)event.item.getData()));
    initialize(shell);
    if (tree.getSelectionCount() == 0 && !nodes.isEmpty()) {
      PageNode selected = nodes.get(0);
      // There is no break, so with duplicate titles the last matching node is chosen. With no
      // match the first node stays, and show descends if it is a group.
      for (PageNode node : nodes) {
        if (node.item.getText().equals(selectedPath[0])) {
          selected = node;
        }
      }
      selectPage(selected);
    }
    // A fixed size, applied after the pages exist and before showing.
    shell.setSize(760, 520);
    shell.open();
  }

  private static Button createButton(Composite parent, String text) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
    data.widthHint = 90;
    button.setLayoutData(data);
    return button;
  }
}
