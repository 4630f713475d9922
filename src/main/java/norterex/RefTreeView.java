/*
 * Renders a TreePresenter's nodes in an owner-drawn SWT tree. sync clears the widget and rebuilds
 * one item per shown node, recording each node's item in a map that every node-based method looks
 * up. The adapter supplies each row's text, styled label, tooltip, highlight and check state, and
 * decides which refs pass when filtering is on. configure installs the measuring and painting
 * listeners, which draw a TextLayout built from the adapter's styled text with bold and italic
 * fonts derived from the tree's font. Menu actions and key bindings are kept in lists and maps and
 * read on each menu request or key press.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.syntevo.q.gui.Highlight;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * An SWT tree showing the nodes of a {@link TreePresenter}: groups with their refs, drawn as styled text by a
 * {@link RefTreeAdapter}. Between {@link #beginUpdate()} and {@link #endUpdate()} the presenter's nodes may
 * change; the end brings the rows up to date and keeps expansion and selection of the nodes still there.
 * To be used on the GUI thread.
 */
public final class RefTreeView {
  private final Tree tree;
  private final RefTreeAdapter adapter;
  private final Point sizeHint;
  /**
   * Maps each node to its row for the current rows; it is cleared and refilled on every sync, so
   * it only holds nodes that passed the filter.
   */
  private final Map<ViewNode, TreeItem> items = new HashMap<>();
  private final List<UiAction> menuActions = new ArrayList<>();
  private final List<NodeContributor> contributors = new ArrayList<>();
  private final Map<UiAction, KeyStroke> keyBindings = new HashMap<>();
  private TreePresenter presenter;
  /**
   * Read only by sync, so a change takes effect at the next rebuild.
   */
  private boolean rootVisible = true;
  private boolean filtered;
  /**
   * Counts nested beginUpdate calls; sync does nothing while the count is above zero.
   */
  private int updateDepth;
  private Font boldFont;
  private Font italicFont;

  RefTreeView(@NotNull Composite parent, boolean singleSelection, @NotNull Point sizeHint, @NotNull RefTreeAdapter adapter) {
    this.adapter = adapter;
    this.sizeHint = sizeHint;
    // SWT fixes the style at creation, so the adapter decides here, once, whether rows have check
    // boxes.
    tree = new Tree(parent, (singleSelection ? SWT.SINGLE : SWT.MULTI) | SWT.FULL_SELECTION
                            | (adapter.hasCheckBoxes() ? SWT.CHECK : 0));
  }

  /**
   * Sets up drawing, tooltips, check boxes, key bindings and the context menu.
   */
  public void configure() {
    final FontData[] boldData = tree.getFont().getFontData();
    for (FontData data : boldData) {
      data.setStyle(SWT.BOLD);
    }
    boldFont = new Font(tree.getDisplay(), boldData);
    final FontData[] italicData = tree.getFont().getFontData();
    for (FontData data : italicData) {
      data.setStyle(SWT.ITALIC);
    }
    italicFont = new Font(tree.getDisplay(), italicData);
    tree.addListener(SWT.Dispose, e -> {
      boldFont.dispose();
      italicFont.dispose();
    });
    // Layout data is set only for a GridLayout parent, where the size hint becomes the minimum
    // size; with other layouts the hint goes unused.
    if (tree.getParent().getLayout() instanceof GridLayout) {
      final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      data.minimumWidth = sizeHint.x;
      data.minimumHeight = sizeHint.y;
      tree.setLayoutData(data);
    }
    tree.addListener(SWT.MeasureItem, this::measureItem);
    // Clearing the FOREGROUND bit stops the native text from being drawn, leaving paintItem to
    // draw the styled label.
    tree.addListener(SWT.EraseItem, e -> e.detail &= ~SWT.FOREGROUND);
    tree.addListener(SWT.PaintItem, this::paintItem);
    tree.addListener(SWT.MouseHover, e -> {
      final TreeItem item = tree.getItem(new Point(e.x, e.y));
      final ViewNode node = item != null ? nodeOf(item) : null;
      tree.setToolTipText(node != null ? adapter.getToolTip(node) : null);
    });
    tree.addListener(SWT.Selection, e -> {
      // Only check-box toggles are written back to the adapter.
      if (e.detail == SWT.CHECK && e.item instanceof TreeItem) {
        final ViewNode node = nodeOf((TreeItem)e.item);
        if (node != null) {
          adapter.setChecked(node, ((TreeItem)e.item).getChecked());
        }
      }
    });
    tree.addListener(SWT.KeyDown, this::keyPressed);
    tree.addListener(SWT.MenuDetect, e -> showMenu(e));
  }

  public void setRootVisible(boolean rootVisible) {
    this.rootVisible = rootVisible;
  }

  public void setPresenter(@NotNull TreePresenter presenter) {
    this.presenter = presenter;
    sync();
  }

  /**
   * The root node (its children are the top rows unless the root is visible).
   */
  public Object getRoot() {
    return presenter != null ? presenter.getRoot() : new ParentNode();
  }

  public Tree getTreeControl() {
    return tree;
  }

  public Control getControl() {
    return tree;
  }

  public boolean isFocused() {
    return !tree.isDisposed() && tree.isFocusControl();
  }

  /**
   * Whether only the refs the adapter's filter accepts are shown.
   */
  public void setFiltered(boolean filtered) {
    if (this.filtered != filtered) {
      this.filtered = filtered;
      sync();
    }
  }

  // ---------------------------------------------------------------- nodes

  /**
   * All nodes below the view's root, parents before their children.
   */
  @NotNull
  public static Collection getAllNodes(@NotNull RefTreeView view) {
    final List<ViewNode> result = new ArrayList<>();
    // Walks the presenter's nodes, not the rows, so nodes hidden by the filter are included too.
    collect((ViewNode)view.getRoot(), result);
    return result;
  }

  private static void collect(ViewNode parent, List<ViewNode> result) {
    for (Object child : parent.getChildren()) {
      result.add((ViewNode)child);
      collect((ViewNode)child, result);
    }
  }

  /**
   * The selected nodes in row order.
   */
  @NotNull
  public List getSelectedNodes() {
    final List<ViewNode> result = new ArrayList<>();
    if (tree.isDisposed()) {
      return result;
    }
    for (TreeItem item : tree.getSelection()) {
      final ViewNode node = nodeOf(item);
      // The root row, when visible, is left out.
      if (node != null && node != getRoot()) {
        result.add(node);
      }
    }
    return result;
  }

  public void setSelectedNodes(@NotNull Set nodes) {
    final List<TreeItem> selection = new ArrayList<>();
    for (Object node : nodes) {
      final TreeItem item = items.get(node);
      if (item != null) {
        selection.add(item);
      }
    }
    // Nodes without a row, because they were filtered out or are unknown, are dropped from the
    // selection without notice.
    tree.setSelection(selection.toArray(new TreeItem[0]));
    // SWT's setSelection raises no Selection event, so one is sent by hand for the listeners.
    notifySelection();
  }

  public void select(@NotNull Object node) {
    final TreeItem item = items.get(node);
    if (item != null) {
      tree.setSelection(item);
      notifySelection();
    }
  }

  public void expand(@NotNull Object node) {
    final TreeItem item = items.get(node);
    // A row without children is left alone, so expanding a leaf does nothing.
    if (item != null && item.getItemCount() > 0) {
      item.setExpanded(true);
    }
  }

  public boolean isExpanded(@NotNull Object node) {
    final TreeItem item = items.get(node);
    return item != null && item.getExpanded();
  }

  public void collapse(@NotNull Object node) {
    final TreeItem item = items.get(node);
    if (item != null) {
      item.setExpanded(false);
    }
  }

  public void beginUpdate() {
    updateDepth++;
  }

  public void endUpdate() {
    updateDepth--;
    // Only the outermost endUpdate rebuilds: begin, begin, end leaves the depth at 1 and syncs
    // nothing; the second end reaches 0 and syncs once.
    if (updateDepth == 0) {
      sync();
    }
  }

  // ---------------------------------------------------------------- context menu and keys

  public void addItem(@NotNull UiAction action) {
    menuActions.add(action);
  }

  public void removeItem(@NotNull UiAction action) {
    menuActions.remove(action);
    // The action's key binding is dropped along with its menu entry.
    keyBindings.remove(action);
  }

  public void bindKey(@NotNull UiAction action, @NotNull KeyStroke stroke) {
    keyBindings.put(action, stroke);
  }

  public void addNode(@NotNull NodeContributor contributor) {
    contributors.add(contributor);
  }

  private void keyPressed(Event e) {
    // Iterates over a copy so that an action adding or removing bindings while it executes does
    // not disturb the loop.
    for (Map.Entry<UiAction, KeyStroke> binding : new ArrayList<>(keyBindings.entrySet())) {
      final KeyStroke stroke = binding.getValue();
      final int key = Character.toLowerCase(e.keyCode);
      // Modifiers must match exactly, and the key must match directly or ignoring case; for
      // example, a stroke with natural key 'R' matches keyCode 'r'. The first match in the map's
      // iteration order runs, and the key event is consumed.
      if (stroke.getModifierKeys() == (e.stateMask & SWT.MODIFIER_MASK)
          && (stroke.getNaturalKey() == e.keyCode || Character.toLowerCase(stroke.getNaturalKey()) == key)) {
        e.doit = false;
        binding.getKey().execute();
        return;
      }
    }
  }

  private void showMenu(Event e) {
    // No menu is built when there is neither an action nor a contributor.
    if (menuActions.isEmpty() && contributors.isEmpty()) {
      return;
    }
    final Menu menu = new Menu(tree);
    for (UiAction action : menuActions) {
      // The action is updated first so that the label and enabled state read next are current.
      action.update();
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      final KeyStroke stroke = keyBindings.get(action);
      // The bound stroke is shown after a tab, where a menu item shows its accelerator text.
      item.setText(action.getLabel() + (stroke != null ? "\t" + stroke.format() : ""));
      item.setEnabled(action.isEnabled());
      item.addListener(SWT.Selection, event -> action.execute());
    }
    final List selected = getSelectedNodes();
    for (NodeContributor contributor : contributors) {
      contributor.contribute(menu, selected);
    }
    // Disposal is deferred with asyncExec so that an item's Selection event arriving after Hide
    // still finds the menu alive.
    menu.addListener(SWT.Hide, event -> tree.getDisplay().asyncExec(menu::dispose));
    menu.setLocation(e.x, e.y);
    menu.setVisible(true);
  }

  // ---------------------------------------------------------------- rows

  private ViewNode nodeOf(TreeItem item) {
    final Object data = item.getData();
    // Rows carry their node as data; anything else gives null.
    return data instanceof ViewNode ? (ViewNode)data : null;
  }

  /**
   * Brings the rows up to date with the presenter's nodes, keeping expansion and selection of the nodes that
   * are still there.
   */
  private void sync() {
    // Also skipped while updates are open; endUpdate calls this again when the last one closes.
    if (presenter == null || tree.isDisposed() || updateDepth > 0) {
      return;
    }
    // State is captured by node before the rows are removed, and it is restored for nodes that get
    // a row again.
    final Set<ViewNode> expanded = new HashSet<>();
    for (Map.Entry<ViewNode, TreeItem> entry : items.entrySet()) {
      if (!entry.getValue().isDisposed() && entry.getValue().getExpanded()) {
        expanded.add(entry.getKey());
      }
    }
    final Set<ViewNode> selected = new LinkedHashSet<ViewNode>(getSelectedNodes());
    // The index counts only top-level rows, as indexOf on the tree does.
    final int topIndex = tree.getItemCount() > 0 && tree.getTopItem() != null ? tree.indexOf(tree.getTopItem()) : 0;

    tree.setRedraw(false);
    try {
      tree.removeAll();
      items.clear();
      final ParentNode root = presenter.getRoot();
      // With a visible root, all rows hang below one expanded root row; otherwise the root's
      // children become top-level rows.
      if (rootVisible) {
        final TreeItem rootItem = new TreeItem(tree, SWT.NONE);
        rootItem.setData(root);
        items.put(root, rootItem);
        addChildren(rootItem, root);
        rootItem.setExpanded(true);
      } else {
        for (Object child : root.getChildren()) {
          addItem(null, (ViewNode)child);
        }
      }
      for (ViewNode node : expanded) {
        expand(node);
      }
      final List<TreeItem> selection = new ArrayList<>();
      for (ViewNode node : selected) {
        final TreeItem item = items.get(node);
        if (item != null) {
          selection.add(item);
        }
      }
      tree.setSelection(selection.toArray(new TreeItem[0]));
      // Index 0 needs no scrolling, and an index past the new row count is ignored.
      if (topIndex > 0 && topIndex < tree.getItemCount()) {
        tree.setTopItem(tree.getItem(topIndex));
      }
    } finally {
      // Redraw is switched back on in finally so that a failure while rebuilding does not leave
      // the tree frozen.
      tree.setRedraw(true);
    }
  }

  private void addChildren(TreeItem parentItem, ViewNode parent) {
    for (Object child : parent.getChildren()) {
      addItem(parentItem, (ViewNode)child);
    }
  }

  private void addItem(TreeItem parentItem, ViewNode node) {
    // A node that is not shown skips its whole subtree.
    if (filtered && !isShown(node)) {
      return;
    }
    final TreeItem item = parentItem != null ? new TreeItem(parentItem, SWT.NONE) : new TreeItem(tree, SWT.NONE);
    item.setData(node);
    item.setText(adapter.getText(node));
    if (adapter.hasCheckBoxes() && node instanceof RefLeaf) {
      item.setChecked(adapter.isChecked(node));
    }
    final Highlight highlight = adapter.getHighlight(node);
    // Only a highlight with a background colours the row, and the row's text is then set to black.
    if (highlight != null && highlight.getBackground() != null) {
      final Color background = new Color(tree.getDisplay(), highlight.getBackground());
      item.setBackground(background);
      item.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_BLACK));
    }
    items.put(node, item);
    addChildren(item, node);
  }

  private boolean isShown(ViewNode node) {
    if (node instanceof RefLeaf) {
      return adapter.accept(((RefLeaf)node).getRef());
    }
    for (Object child : node.getChildren()) {
      if (isShown((ViewNode)child)) {
        return true;
      }
    }
    // A childless node is shown unless it is a group, so a group with no refs, or with all its
    // refs failing the filter, is hidden.
    return node.getChildren().isEmpty() && !(node instanceof GroupNode);
  }

  private TextLayout layout(TreeItem item) {
    // Builds a fresh layout on each call; the caller must dispose it.
    final TextLayout layout = new TextLayout(tree.getDisplay());
    layout.setFont(tree.getFont());
    final ViewNode node = nodeOf(item);
    if (node != null) {
      adapter.render(node).applyTo(layout, tree.getDisplay(), boldFont, italicFont);
    }
    return layout;
  }

  private void measureItem(Event e) {
    final TextLayout layout = layout((TreeItem)e.item);
    try {
      // The extra 4 pixels of width match the 2-pixel left offset paintItem uses.
      e.width = layout.getBounds().width + 4;
      // Never shrinks the height SWT proposed; a 15-pixel layout asks for at least 17.
      e.height = Math.max(e.height, layout.getBounds().height + 2);
    } finally {
      layout.dispose();
    }
  }

  private void paintItem(Event e) {
    final TreeItem item = (TreeItem)e.item;
    final GC gc = e.gc;
    final TextLayout layout = layout(item);
    try {
      if ((e.detail & SWT.SELECTED) != 0) {
        // Selected rows use the system selection text colour, other rows the item's foreground,
        // which is black for highlighted rows.
        gc.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
      } else {
        gc.setForeground(item.getForeground());
      }
      // Centres the text using integer division: a 20-pixel row and 15-pixel text give an offset
      // of 2. Text taller than the row is drawn from the row's top.
      final int y = e.y + Math.max(0, (e.height - layout.getBounds().height) / 2);
      layout.draw(gc, e.x + 2, y);
    } finally {
      layout.dispose();
    }
  }

  private void notifySelection() {
    // A synthetic event with detail 0, so the check-box branch of the Selection listener ignores
    // it.
    final Event event = new Event();
    event.widget = tree;
    tree.notifyListeners(SWT.Selection, event);
  }
}
