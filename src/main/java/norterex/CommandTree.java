package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.syntevo.shared.gui.UiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The output pane's tree: one row per command (its command line and state), its output lines as
 * children. Above it an optional command bar tells about the last command. Used on the user
 * interface thread.
 */
final class CommandTree {

  /**
   * Commands with more output lines than this are not expanded by themselves.
   */
  private static final int AUTO_EXPAND_LINES = 50;
  /**
   * Item data key holding the dropped-line count that the row's children were built for.
   */
  private static final String DROPPED = "norterex.droppedLines";

  private final CommandLabelProvider labels;
  private final Composite control;
  private final Composite commandBar;
  private final Label commandBarLabel;
  private final Tree tree;
  private final Font boldFont;
  private final Set<CommandEntry> running = new HashSet<>();
  /**
   * The model can change from any thread; the refresh is posted to the user interface thread and
   * checks disposal when it runs.
   */
  private final Runnable modelListener = () -> UiThread.asyncExec(this::refreshFromModel);
  private CommandListModel model;

  CommandTree(@NotNull Composite parent, boolean multiSelection, @NotNull Point sizeHint, @NotNull CommandLabelProvider labels) {
    this.labels = labels;
    control = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    control.setLayout(layout);
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    commandBar = new Composite(control, SWT.NONE);
    final GridLayout barLayout = new GridLayout(1, false);
    barLayout.marginHeight = 2;
    commandBar.setLayout(barLayout);
    commandBarLabel = new Label(commandBar, SWT.NONE);
    commandBarLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    commandBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    tree = new Tree(control, (multiSelection ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
    final GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
    treeData.widthHint = sizeHint.x;
    treeData.heightHint = sizeHint.y;
    tree.setLayoutData(treeData);

    // A bold variant of the tree font marks running commands; this tree owns it and disposes it
    // with the control.
    final FontData[] fontData = tree.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(data.getStyle() | SWT.BOLD);
    }
    boldFont = new Font(tree.getDisplay(), fontData);
    // Unregistering stops later model changes from posting refreshes for a disposed tree.
    control.addListener(SWT.Dispose, event -> {
      boldFont.dispose();
      if (model != null) {
        model.removeListener(modelListener);
      }
    });
  }

  @NotNull
  Control getControl() {
    return control;
  }

  boolean isDisposed() {
    return tree.isDisposed();
  }

  /**
   * Shows the model's commands; the tree follows when the model changes (e.g. when it is cleared).
   */
  void setModel(@NotNull CommandListModel model) {
    // Only one model is followed at a time; the old one loses the listener first.
    if (this.model != null) {
      this.model.removeListener(modelListener);
    }
    this.model = model;
    model.addListener(modelListener);
    refresh(model);
  }

  void setHeaderVisible(boolean visible) {
    tree.setHeaderVisible(visible);
  }

  /**
   * exclude keeps a hidden bar from taking space in the grid; its label is brought up to date when
   * it is shown.
   */
  void setCommandBarVisible(boolean visible) {
    ((GridData)commandBar.getLayoutData()).exclude = !visible;
    commandBar.setVisible(visible);
    updateCommandBar();
    control.layout(true);
  }

  void setMenu(@Nullable Menu menu) {
    tree.setMenu(menu);
  }

  /**
   * Removes the rows of commands that are no longer in the model.
   */
  void refresh(@NotNull CommandListModel model) {
    if (isDisposed()) {
      return;
    }
    final Set<CommandEntry> entries = new HashSet<>(model.getItems());
    // Only removes rows; rows for new commands come from addItem or refreshItem.
    for (TreeItem item : tree.getItems()) {
      if (!entries.contains(item.getData())) {
        // Drops the running mark too, so the set keeps no removed command.
        running.remove(item.getData());
        item.dispose();
      }
    }
    updateCommandBar();
  }

  /**
   * The commands shown, top to bottom.
   */
  @NotNull
  List<CommandEntry> getItems() {
    final List<CommandEntry> entries = new ArrayList<>();
    for (TreeItem item : tree.getItems()) {
      entries.add((CommandEntry)item.getData());
    }
    return entries;
  }

  /**
   * Appends a row for the command.
   */
  void addItem(@NotNull CommandEntry entry) {
    // At most one row per command; rows are matched by identity.
    if (findItem(entry) != null) {
      return;
    }
    final TreeItem item = new TreeItem(tree, SWT.NONE);
    item.setData(entry);
    update(item, entry);
  }

  /**
   * Brings the command's row up to date: its text, icon and new output lines. A command that is no
   * longer in the model gets no row.
   */
  void refreshItem(@NotNull CommandEntry entry) {
    if (isDisposed()) {
      return;
    }
    TreeItem item = findItem(entry);
    if (item == null) {
      // A command cleared from the model, e.g. while still running, gets no row back; without a
      // model every command gets one.
      if (model != null && !model.contains(entry)) {
        return;
      }
      addItem(entry);
      item = findItem(entry);
    }
    update(item, entry);
    updateCommandBar();
  }

  /**
   * Scrolls the command's row into view, or its last line when it is expanded.
   */
  void reveal(@NotNull CommandEntry entry) {
    final TreeItem item = findItem(entry);
    if (item == null) {
      return;
    }
    // When expanded with lines, the last child is shown, so the view follows new output.
    if (item.getExpanded() && item.getItemCount() > 0) {
      tree.showItem(item.getItem(item.getItemCount() - 1));
    }
    else {
      tree.showItem(item);
    }
  }

  /**
   * Expands the command's row to show its output.
   *
   * @param collapseOthers whether all other commands are collapsed
   */
  void setExpanded(@NotNull CommandEntry entry, boolean collapseOthers) {
    final TreeItem item = findItem(entry);
    if (item == null) {
      return;
    }
    if (collapseOthers) {
      for (TreeItem other : tree.getItems()) {
        if (other != item) {
          other.setExpanded(false);
        }
      }
    }
    item.setExpanded(true);
    reveal(entry);
  }

  /**
   * The selected command (also when one of its lines is selected), or null.
   */
  @Nullable
  CommandEntry getSelection() {
    final TreeItem[] selection = tree.getSelection();
    if (selection.length == 0) {
      return null;
    }
    TreeItem item = selection[0];
    // Climbs from a selected output line to its command's row; only the first selected item
    // counts.
    while (item.getParentItem() != null) {
      item = item.getParentItem();
    }
    return (CommandEntry)item.getData();
  }

  void select(@NotNull CommandEntry entry) {
    final TreeItem item = findItem(entry);
    if (item != null) {
      tree.setSelection(item);
    }
  }

  void setRunning(@NotNull CommandEntry entry, boolean isRunning) {
    if (isRunning) {
      running.add(entry);
    }
    else {
      running.remove(entry);
    }
  }

  boolean isRunning(@NotNull CommandEntry entry) {
    return running.contains(entry);
  }

  @Nullable
  private TreeItem findItem(CommandEntry entry) {
    final TreeItem[] items = tree.getItems();
    // The newest commands are at the end and are looked for most.
    for (int i = items.length - 1; i >= 0; i--) {
      if (items[i].getData() == entry) {
        return items[i];
      }
    }
    return null;
  }

  private void update(TreeItem item, CommandEntry entry) {
    // A running command is drawn bold and its text says it is running.
    final boolean isRunning = running.contains(entry);
    item.setText(labels.getText(entry, isRunning));
    item.setImage(labels.getImage(entry));
    item.setForeground(labels.getForeground(entry, tree.getDisplay()));
    item.setFont(isRunning ? boldFont : null);

    final List<CommandEntry.Line> lines = entry.getLines();
    final int dropped = entry.getDroppedLines();
    final Object shownDropped = item.getData(DROPPED);
    // Once lines were dropped at the start the kept lines shifted, so the children are rebuilt:
    // e.g. 5000 shown, 3 more added, dropped goes from 0 to 3 and all 5000 are created again.
    if (shownDropped != null && (Integer)shownDropped != dropped) {
      item.removeAll();
    }
    item.setData(DROPPED, dropped);
    final boolean wasEmpty = item.getItemCount() == 0;
    // Appends only lines beyond those already shown; this holds because lines only grow at the end
    // while the dropped count stays the same.
    for (int i = item.getItemCount(); i < lines.size(); i++) {
      final CommandEntry.Line line = lines.get(i);
      final TreeItem child = new TreeItem(item, SWT.NONE);
      child.setData(line);
      child.setText(labels.getText(line));
      child.setForeground(labels.getForeground(line, tree.getDisplay()));
    }
    // Expands only when the first lines arrive, so a row the user collapsed stays collapsed: e.g.
    // 120 lines without warnings stay collapsed, 120 with a flagged line expand.
    if (wasEmpty && !lines.isEmpty() && (lines.size() <= AUTO_EXPAND_LINES || entry.hasWarnings())) {
      item.setExpanded(true);
    }
    final TreeItem[] top = tree.getItems();
    if (top.length > 0 && top[top.length - 1] == item && item.getExpanded() && isRunning) {
      // The running newest command is followed to its last line.
      reveal(entry);
    }
  }

  private void updateCommandBar() {
    // A hidden bar is skipped; it is brought up to date when shown again.
    if (commandBarLabel.isDisposed() || !commandBar.getVisible()) {
      return;
    }
    final TreeItem[] items = tree.getItems();
    if (items.length == 0) {
      commandBarLabel.setText("");
      return;
    }
    // The bar always describes the newest command, with its running state.
    final CommandEntry last = (CommandEntry)items[items.length - 1].getData();
    commandBarLabel.setText(labels.getText(last, running.contains(last)));
  }

  private void refreshFromModel() {
    // The tree may have been disposed or given another model since the refresh was posted.
    if (model != null && !isDisposed()) {
      refresh(model);
    }
  }
}
