/*
 * Shows a single-selection SWT tree with a repository root node holding a Branches group and a
 * Tags group. Each leaf has a branch or tag name as its text and the changeset id as its data. The
 * model's maps are reread on every refresh. A refresh runs when the view's control is created,
 * when the model reports a change after initialize, and when a repository is selected; the
 * selected leaf is kept by name across it. The context menu and the activate binding may be set
 * before the control exists. A default selection (double-click or Enter) hands the bound key to
 * the runner set by setActionRunner.
 */
package norterex;

import java.util.Map;

import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "branches" view of the Hg log: the repository with its branches and tags; activating one
 * (double-click, Enter) runs the bound action.
 */
public final class RefPanel {

  private final RefListModel model;
  private final boolean showEmptyGroups;
  private Tree tree;
  private SelectionKey repository;
  private Menu contextMenu;
  private ActionKey activateKey;
  private ActionSource activateSource;
  private java.util.function.Consumer<ActionKey> actionRunner;

  private RefPanel(@NotNull RefListModel model, boolean showEmptyGroups) {
    this.model = model;
    this.showEmptyGroups = showEmptyGroups;
  }

  @NotNull
  public static RefPanel create(@NotNull RefListModel model, boolean showEmptyGroups) {
    return new RefPanel(model, showEmptyGroups);
  }

  @NotNull
  public GuiView createView(@NotNull String name, @NotNull ViewState viewState) {
    return new GuiView(name, "Branches") {
      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent) {
        // The tree is created only here, so refresh, select and the selection getters do nothing
        // or return null until the view's control has been built.
        tree = new Tree(parent, SWT.SINGLE | SWT.BORDER);
        tree.setMenu(contextMenu);
        tree.addListener(SWT.DefaultSelection, e -> activate());
        refresh();
        return tree;
      }
    };
  }

  /** Updates with the model from now on. */
  public void initialize() {
    model.addListener(this::refresh);
  }

  /** Shows the model's branches and tags under the repository. */
  public void refresh() {
    if (tree == null || tree.isDisposed()) {
      return;
    }
    // The name is read before removeAll disposes the old items, so addGroup can reselect the leaf
    // with the same name.
    final String selected = getSelectedRef();
    tree.setRedraw(false);
    tree.removeAll();
    final TreeItem root = new TreeItem(tree, SWT.NONE);
    root.setText(repository != null ? repository.getRoot().getName() : "Repository");
    // The root carries the selection key, not a String, so the getters below never report it as a
    // branch or tag.
    root.setData(repository);
    addGroup(root, "Branches", model.getBranches(), selected);
    addGroup(root, "Tags", model.getTags(), selected);
    root.setExpanded(true);
    for (TreeItem group : root.getItems()) {
      group.setExpanded(true);
    }
    tree.setRedraw(true);
  }

  private void addGroup(TreeItem root, String title, Map<String, String> refs, String selected) {
    // An empty map yields no group node at all unless empty groups are to be shown.
    if (refs.isEmpty() && !showEmptyGroups) {
      return;
    }
    final TreeItem group = new TreeItem(root, SWT.NONE);
    group.setText(title);
    refs.forEach((name, id) -> {
      final TreeItem item = new TreeItem(group, SWT.NONE);
      item.setText(name);
      item.setData(id);
      if (name.equals(selected)) {
        tree.setSelection(item);
      }
    });
  }

  /**
   * Selects the repository's node (the repository is remembered for later refreshes).
   */
  public void select(@NotNull SelectionKey key, boolean reveal) {
    repository = key;
    refresh();
    // Item 0 is the repository root that refresh has just built; with no control yet, nothing is
    // selected.
    if (tree != null && !tree.isDisposed() && tree.getItemCount() > 0) {
      tree.setSelection(tree.getItem(0));
      if (reveal) {
        tree.showSelection();
      }
    }
  }

  /** The name of the selected branch or tag, or null. */
  @Nullable
  public String getSelectedRef() {
    if (tree == null || tree.isDisposed() || tree.getSelectionCount() != 1) {
      return null;
    }
    final TreeItem item = tree.getSelection()[0];
    // Only leaves carry String data, so the root and the group nodes give null.
    return item.getData() instanceof String ? item.getText() : null;
  }

  /** The changeset id of the selected branch head or tag, or null. */
  @Nullable
  public String getSelectedChangeset() {
    if (tree == null || tree.isDisposed() || tree.getSelectionCount() != 1) {
      return null;
    }
    final Object data = tree.getSelection()[0].getData();
    return data instanceof String ? (String)data : null;
  }

  public void setContextMenu(@Nullable Menu menu) {
    contextMenu = menu;
    if (tree != null && !tree.isDisposed()) {
      tree.setMenu(menu);
    }
  }

  /**
   * Binds the event (only {@link Keys#ACTIVATE}) to the action; the source supplies what it works on.
   */
  public void addAction(@NotNull String event, @NotNull ActionKey key, @NotNull ActionSource source) {
    // Any other event name is ignored; a second call for ACTIVATE replaces the earlier binding.
    if (Keys.ACTIVATE.equals(event)) {
      activateKey = key;
      activateSource = source;
    }
  }

  void setActionRunner(@NotNull java.util.function.Consumer<ActionKey> runner) {
    actionRunner = runner;
  }

  @Nullable
  ActionSource getActivateSource() {
    return activateSource;
  }

  private void activate() {
    // Runs only when a key and a runner are set and a branch or tag leaf is selected, not the root
    // or a group.
    if (activateKey != null && actionRunner != null && getSelectedChangeset() != null) {
      actionRunner.accept(activateKey);
    }
  }
}
