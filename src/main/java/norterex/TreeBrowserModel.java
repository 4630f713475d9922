/*
 * Shows one repository's data as a two-level tree: ungrouped entries at the top, then group rows
 * holding their entries. Reload cancels the running Loader and starts a daemon thread running the
 * TreeNode, which hands its result back through the new Loader; setData then rebuilds every row in
 * updateView. updateView first records expanded groups and selected rows by name, regroups and
 * sorts the data, recreates the items, restores that state and notifies the selection listeners.
 * Rows are drawn by hand: MeasureItem and PaintItem lay out the ItemRenderer's styled text for
 * each row. The firstLoad flag, reset whenever the shown repository changes, decides which groups
 * open on their own.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.q.gui.Highlight;
import com.syntevo.q.gui.StyledTextBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * A sidebar tree of groups and their entries, shown in an SWT Tree. The data is loaded in the background by the
 * {@link TreeNode} that {@link #createTreeNode} makes, grouped by a {@link GroupingStrategy}, and drawn as styled
 * text by an {@link ItemRenderer}. Expansion and selection survive reloads (by group name and entry key).
 * All methods but the loader's run on the GUI thread.
 */
public abstract class TreeBrowserModel<D> {
  /**
   * Logs failures of background loads.
   */
  private static final Log log = Logs.getLog("norterex.branchmanager");

  private final GroupingStrategy grouping;
  private final LabelProvider labels;
  private final ItemRenderer renderer;
  private final Object context;
  private final ViewOptions options;
  /**
   * Orders the group rows; ungrouped entries stay above all groups.
   */
  private final Comparator groupComparator;
  private final List<BaseAction> actions = new ArrayList<>();
  private final List<SelectionHandler> handlers = new ArrayList<>();
  /**
   * Run after every rebuild and every selection or check click.
   */
  private final List<Runnable> selectionListeners = new ArrayList<>();

  private Tree tree;
  private Font boldFont;
  private Font italicFont;
  /**
   * The last loaded data, null before the first load and after the repository changes; reload
   * hands it to createTreeNode.
   */
  private D data;
  /**
   * The repository shown; while null a reload just empties the tree.
   */
  private LocalRepository selectionKey;
  /**
   * Entries by group as built from data by the last updateView; the null key holds the ungrouped
   * entries.
   */
  private RefTree content = RefTree.create();
  /**
   * The loader of the running load, null when there is none.
   */
  private Loader loader;
  private boolean busy;
  /**
   * True until a rebuild shows data with at least one entry; while true, groups the strategy can
   * expand and groups holding a highlighted entry open.
   */
  private boolean firstLoad = true;
  private boolean sortRefs;

  protected TreeBrowserModel(@NotNull GroupingStrategy grouping, @NotNull LabelProvider labels,
                             @NotNull ItemRenderer renderer, Object context, ViewOptions options,
                             @NotNull Comparator groupComparator) {
    this.grouping = grouping;
    this.labels = labels;
    this.renderer = renderer;
    this.context = context;
    this.options = options;
    this.groupComparator = groupComparator;
  }

  /**
   * Makes the background loader of the repository's data; it ends by calling {@code delegate.update(newData)}
   * on the GUI thread.
   */
  @NotNull
  protected abstract TreeNode createTreeNode(@NotNull LocalRepository repository, D data, @NotNull TreeDelegate delegate);

  /**
   * The emphasis of an entry row, null for none.
   */
  protected Highlight getHighlight(Object entry) {
    return null;
  }

  // ---------------------------------------------------------------- view

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    // Check boxes only come with view options; their clicks are stored there.
    tree = new Tree(parent, SWT.MULTI | SWT.FULL_SELECTION | (options != null ? SWT.CHECK : 0));
    // Each font is derived from the tree's own font with only its style changed; both are freed
    // when the tree is disposed.
    FontData[] fontData = tree.getFont().getFontData();
    for (FontData fd : fontData) {
      fd.setStyle(SWT.BOLD);
    }
    boldFont = new Font(tree.getDisplay(), fontData);
    fontData = tree.getFont().getFontData();
    for (FontData fd : fontData) {
      fd.setStyle(SWT.ITALIC);
    }
    italicFont = new Font(tree.getDisplay(), fontData);
    // Disposal also cancels a running load, so its result is dropped.
    tree.addListener(SWT.Dispose, e -> {
      cancelLoader();
      boldFont.dispose();
      italicFont.dispose();
    });
    tree.addListener(SWT.MeasureItem, this::measureItem);
    // Clearing FOREGROUND stops the native text drawing; paintItem draws the styled text, while
    // background and selection stay native.
    tree.addListener(SWT.EraseItem, e -> e.detail &= ~SWT.FOREGROUND);
    tree.addListener(SWT.PaintItem, this::paintItem);
    // Group rows and rows whose tooltip renders empty get no tooltip.
    tree.addListener(SWT.MouseHover, e -> {
      TreeItem item = tree.getItem(new org.eclipse.swt.graphics.Point(e.x, e.y));
      tree.setToolTipText(item != null ? getToolTip(item.getData()) : null);
    });
    tree.addListener(SWT.DefaultSelection, e -> performDefaultAction());
    tree.addListener(SWT.Selection, e -> {
      // Check states are stored for entries only, never for group rows; listeners are notified for
      // every selection event.
      if (e.detail == SWT.CHECK && options != null && e.item != null) {
        Object itemData = e.item.getData();
        if (!(itemData instanceof GroupRow)) {
          options.setChecked(itemData, ((TreeItem) e.item).getChecked());
        }
      }
      fireSelectionChanged();
    });
    // Shows data that was set before the control existed.
    updateView();
    return tree;
  }

  public Control getControl() {
    return tree;
  }

  public void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  /**
   * Whether the refs in groups whose {@link TreeGroup#isSortedByTime(boolean)} asks for it are sorted by time (newest
   * first) instead of by name.
   */
  public void setRefSorting(boolean sortRefs) {
    this.sortRefs = sortRefs;
    // Rebuilds from the current data without loading again.
    updateView();
  }

  // ---------------------------------------------------------------- data

  public D getData() {
    return data;
  }

  /**
   * Shows new data (GUI thread).
   */
  public void setData(D data) {
    this.data = data;
    updateView();
  }

  public LocalRepository getSelectionKey() {
    return selectionKey;
  }

  public void setSelectionKey(LocalRepository key) {
    // A different repository drops the old data and restarts first-load expansion; this does not
    // load, rebuild or refresh does.
    if (!Compare.equal(key, selectionKey)) {
      this.data = null;
      this.firstLoad = true;
    }
    this.selectionKey = key;
  }

  public LocalRepository getSelection() {
    return getSelectionKey();
  }

  public void applySelection(LocalRepository key) {
    setSelectionKey(key);
  }

  /**
   * Loads the shown repository's data again in the background.
   */
  public void rebuild() {
    reload();
  }

  public void refresh() {
    reload();
  }

  public boolean isBusy() {
    return busy;
  }

  private void reload() {
    cancelLoader();
    if (selectionKey == null) {
      setData(null);
      return;
    }
    // The new loader is current and busy before its thread starts, so a cancelled older one can no
    // longer set data.
    Loader newLoader = new Loader();
    loader = newLoader;
    newLoader.setBusy(true);
    // The node gets the previous data, null after a repository change.
    TreeNode node = createTreeNode(selectionKey, data, newLoader);
    Thread thread = new Thread(() -> {
      try {
        // A RuntimeException is logged and ends the busy state on the GUI thread, leaving the
        // shown data unchanged.
        node.run(newLoader);
      } catch (RuntimeException ex) {
        log.error("Loading " + node.getTitle() + " failed", ex);
        GuiThread.asyncExec(() -> newLoader.setBusy(false));
      }
    }, node.getTitle());
    // Daemon, so a running load does not keep the JVM alive at exit.
    thread.setDaemon(true);
    thread.start();
  }

  private void cancelLoader() {
    if (loader != null) {
      // The old thread may keep running; its result is dropped through isCancelled.
      loader.cancelled.set(true);
      loader = null;
    }
  }

  // ---------------------------------------------------------------- selection

  /**
   * The selected entries (refs), in tree order.
   */
  public List getItems() {
    List result = new ArrayList();
    // Empty before createControl and after disposal.
    if (tree == null || tree.isDisposed()) {
      return result;
    }
    for (TreeItem item : tree.getSelection()) {
      // Group rows and rows without data are left out.
      if (!(item.getData() instanceof GroupRow) && item.getData() != null) {
        result.add(item.getData());
      }
    }
    return result;
  }

  public List getEntries() {
    return getItems();
  }

  /**
   * The groups whose rows are selected.
   */
  public Set getGroups() {
    // Keeps selection order and drops duplicates.
    Set result = new LinkedHashSet();
    if (tree == null || tree.isDisposed()) {
      return result;
    }
    for (TreeItem item : tree.getSelection()) {
      if (item.getData() instanceof GroupRow) {
        result.add(((GroupRow) item.getData()).group);
      }
    }
    return result;
  }

  /**
   * All groups of the current tree.
   */
  public Set getAllGroups() {
    Set result = new LinkedHashSet();
    for (Object key : content.keySet()) {
      // The null key holds ungrouped entries and is no group.
      if (key != null) {
        result.add(key);
      }
    }
    return result;
  }

  /**
   * All entries of the current tree, by group.
   */
  public RefTree getContent() {
    return content;
  }

  /**
   * Selects the entries with the given labels' keys (see {@link LabelProvider#getEntryName}).
   */
  public void selectEntries(Set<String> keys) {
    if (tree == null) {
      return;
    }
    List<TreeItem> toSelect = new ArrayList<>();
    // Searches all levels; each found entry's group row is expanded.
    collect(tree.getItems(), keys, toSelect);
    tree.setSelection(toSelect.toArray(new TreeItem[0]));
    // Listeners are notified even when no key matched.
    fireSelectionChanged();
  }

  // ---------------------------------------------------------------- default actions

  public void addAction(@NotNull BaseAction action) {
    actions.add(action);
  }

  /**
   * Removes the registered action of the same class.
   */
  public void removeAction(@NotNull BaseAction action) {
    // A different instance of the same class also removes the registered action.
    actions.removeIf(a -> a == action || a.getClass() == action.getClass());
  }

  public void addHandler(@NotNull SelectionHandler handler) {
    handlers.add(handler);
  }

  public void removeHandler(@NotNull SelectionHandler handler) {
    handlers.remove(handler);
  }

  /**
   * Runs the default actions (double-click or Enter on a row).
   */
  public void performDefaultAction() {
    // Runs copies, so an action or handler may add or remove others; every action runs, then every
    // handler.
    for (BaseAction action : new ArrayList<>(actions)) {
      action.execute();
    }
    for (SelectionHandler handler : new ArrayList<>(handlers)) {
      handler.perform();
    }
  }

  // ---------------------------------------------------------------- building the view

  private void updateView() {
    // Nothing to do before createControl; the data is shown once the control is made.
    if (tree == null || tree.isDisposed()) {
      return;
    }
    // State is kept by name because every item is recreated: a group as its label, group selection
    // as "group:" plus the label, an entry as "entry:" plus its name, e.g. "group:Remotes".
    Set<String> expanded = new HashSet<>();
    Set<String> selected = new HashSet<>();
    for (TreeItem item : tree.getItems()) {
      if (item.getData() instanceof GroupRow) {
        String name = labels.getGroupName(((GroupRow) item.getData()).group);
        if (item.getExpanded()) {
          expanded.add(name);
        }
        if (isSelected(item)) {
          selected.add("group:" + name);
        }
        for (TreeItem child : item.getItems()) {
          if (isSelected(child)) {
            selected.add(entryKey(child.getData()));
          }
        }
      } else if (isSelected(item)) {
        selected.add(entryKey(item.getData()));
      }
    }

    // Null data gives an empty tree.
    content = data != null ? grouping.createNode(data) : RefTree.create();

    // Redraw stays off while all items are rebuilt and is always turned back on.
    tree.setRedraw(false);
    try {
      tree.removeAll();
      List<TreeItem> toSelect = new ArrayList<>();
      List<Object> groups = new ArrayList<>(getAllGroups());
      Collections.sort(groups, groupComparator);
      // Ungrouped entries come first, above the group rows.
      for (Object entry : sortEntries(null, content.get(null))) {
        TreeItem item = new TreeItem(tree, SWT.NONE);
        fillEntry(item, entry, null);
        if (selected.contains(entryKey(entry))) {
          toSelect.add(item);
        }
      }
      for (Object group : groups) {
        Set entries = content.get(group);
        TreeItem groupItem = new TreeItem(tree, SWT.NONE);
        // The row keeps the entry count for renderGroup; e.g. three entries in a group labelled
        // "Tags" give the text "Tags (3)".
        GroupRow row = new GroupRow(group, entries.size());
        groupItem.setData(row);
        groupItem.setText(labels.getGroupName(group) + " (" + entries.size() + ")");
        String groupName = labels.getGroupName(group);
        if (selected.contains("group:" + groupName)) {
          toSelect.add(groupItem);
        }
        // A group opens when it was open before, or on the first load with data if the strategy
        // allows; a selected entry also opens it, so the selection stays visible.
        boolean expand = expanded.contains(groupName) || (firstLoad && data != null && grouping.canExpand(group));
        for (Object entry : sortEntries(group, entries)) {
          TreeItem item = new TreeItem(groupItem, SWT.NONE);
          fillEntry(item, entry, group);
          if (selected.contains(entryKey(entry))) {
            toSelect.add(item);
            expand = true;
          }
          if (getHighlight(entry) != null && firstLoad && data != null) {
            // the current branch is revealed on the first load
            expand = true;
          }
        }
        groupItem.setExpanded(expand);
      }
      // An empty first result keeps firstLoad, so the first load with entries still opens groups.
      if (data != null && hasEntries()) {
        // the first load with content expands the groups the strategy asks for
        firstLoad = false;
      }
      // Restores the earlier selection; listeners are notified afterwards since it may differ.
      tree.setSelection(toSelect.toArray(new TreeItem[0]));
    } finally {
      tree.setRedraw(true);
    }
    fireSelectionChanged();
  }

  private boolean hasEntries() {
    // Counts ungrouped entries too.
    for (Object key : content.keySet()) {
      if (!content.get(key).isEmpty()) {
        return true;
      }
    }
    return false;
  }

  private void fillEntry(TreeItem item, Object entry, Object group) {
    item.setData(entry);
    StyledTextBuilder builder = new StyledTextBuilder();
    renderer.renderEntry(entry, group instanceof TreeGroup ? (TreeGroup) group : null, builder);
    item.setText(builder.getText());
    Image icon = labels.getIcon(entry);
    if (icon != null) {
      item.setImage(icon);
    }
    // Check marks are taken from the options each rebuild.
    if (options != null) {
      item.setChecked(options.isChecked(entry));
    }
    Highlight highlight = getHighlight(entry);
    if (highlight != null && highlight.getBackground() != null) {
      // Highlighted rows get the highlight background and black text, which paintItem uses for
      // unselected rows.
      item.setBackground(new Color(tree.getDisplay(), highlight.getBackground()));
      item.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_BLACK));
    }
  }

  private List<Object> sortEntries(Object group, Set entries) {
    List<Object> list = new ArrayList<>(entries);
    // Only TreeGroup groups can sort by time; ungrouped entries always sort by name.
    boolean byTime = group instanceof TreeGroup && ((TreeGroup) group).isSortedByTime(sortRefs);
    if (byTime) {
      // Newest first, e.g. times 9 and 5 give 9 then 5; entries without a time count as 0 and go
      // last.
      list.sort((a, b) -> Long.compare(timeOf(b), timeOf(a)));
    } else {
      // Case-insensitive by name; a null name compares as "null".
      list.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(labels.getEntryName(a)),
                                                                String.valueOf(labels.getEntryName(b))));
    }
    return list;
  }

  private static long timeOf(Object entry) {
    // Timestamped wins over BrowserEntry; any other entry counts as 0.
    if (entry instanceof Timestamped) {
      return ((Timestamped) entry).getTimestamp();
    }
    if (entry instanceof BrowserEntry) {
      return ((BrowserEntry) entry).getTime();
    }
    return 0;
  }

  private String entryKey(Object entry) {
    return "entry:" + labels.getEntryName(entry);
  }

  private boolean isSelected(TreeItem item) {
    // Scans the whole selection on each call.
    for (TreeItem selected : tree.getSelection()) {
      if (selected == item) {
        return true;
      }
    }
    return false;
  }

  private void collect(TreeItem[] items, Set<String> keys, List<TreeItem> result) {
    for (TreeItem item : items) {
      // Group rows are never selected, but their children are searched.
      if (!(item.getData() instanceof GroupRow) && keys.contains(String.valueOf(labels.getEntryName(item.getData())))) {
        result.add(item);
        if (item.getParentItem() != null) {
          item.getParentItem().setExpanded(true);
        }
      }
      collect(item.getItems(), keys, result);
    }
  }

  private String getToolTip(Object itemData) {
    if (itemData == null || itemData instanceof GroupRow) {
      return null;
    }
    StyledTextBuilder builder = new StyledTextBuilder();
    renderer.renderTooltip(itemData, builder);
    // Null when the renderer wrote nothing, so no tooltip shows.
    return builder.getLength() == 0 ? null : builder.getText();
  }

  private StyledTextBuilder render(TreeItem item) {
    StyledTextBuilder builder = new StyledTextBuilder();
    Object itemData = item.getData();
    if (itemData instanceof GroupRow) {
      GroupRow row = (GroupRow) itemData;
      renderer.renderGroup(row.group, row.count, builder);
    } else if (itemData != null) {
      TreeItem parent = item.getParentItem();
      // An entry's group is taken from its parent row and passed on only when it is a TreeGroup.
      Object group = parent != null && parent.getData() instanceof GroupRow ? ((GroupRow) parent.getData()).group : null;
      renderer.renderEntry(itemData, group instanceof TreeGroup ? (TreeGroup) group : null, builder);
    }
    return builder;
  }

  private TextLayout layout(TreeItem item) {
    // The caller must dispose the layout; measureItem and paintItem do so in finally.
    TextLayout layout = new TextLayout(tree.getDisplay());
    layout.setFont(tree.getFont());
    render(item).applyTo(layout, tree.getDisplay(), boldFont, italicFont);
    return layout;
  }

  private void measureItem(Event e) {
    TreeItem item = (TreeItem) e.item;
    TextLayout layout = layout(item);
    try {
      Rectangle bounds = layout.getBounds();
      Image image = item.getImage();
      int imageWidth = image != null ? image.getBounds().width + 3 : 0;
      // Text plus icon plus a 3 px gap plus 4 px padding, e.g. text 120 and icon 16 give 143; the
      // height only grows, to text height plus 2.
      e.width = bounds.width + imageWidth + 4;
      e.height = Math.max(e.height, bounds.height + 2);
    } finally {
      layout.dispose();
    }
  }

  private void paintItem(Event e) {
    TreeItem item = (TreeItem) e.item;
    GC gc = e.gc;
    int x = e.x;
    Image image = item.getImage();
    if (image != null) {
      Rectangle imageBounds = image.getBounds();
      // Centres the icon, e.g. row 20 and icon 16 give y+2; a taller icon is drawn at the top.
      gc.drawImage(image, x, e.y + Math.max(0, (e.height - imageBounds.height) / 2));
      x += imageBounds.width + 3;
    }
    TextLayout layout = layout(item);
    try {
      // Selected rows use the system selection text colour, others the item's own foreground.
      if ((e.detail & SWT.SELECTED) != 0) {
        gc.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
      } else {
        gc.setForeground(item.getForeground());
      }
      int y = e.y + Math.max(0, (e.height - layout.getBounds().height) / 2);
      // Text starts 2 px right of the icon's gap, vertically centred like the icon.
      layout.draw(gc, x + 2, y);
    } finally {
      layout.dispose();
    }
  }

  /**
   * Whether the view is gone (a load's result is then dropped). Subclasses showing the data in another view
   * override it.
   */
  protected boolean isViewDisposed() {
    // Checked by the loader before it hands over a result.
    return tree == null || tree.isDisposed();
  }

  /**
   * Shows whether a load is running (the busy cursor).
   */
  protected void showBusy(boolean busy) {
    if (tree != null && !tree.isDisposed()) {
      // A null cursor restores the default.
      tree.setCursor(busy ? tree.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
    }
  }

  protected void fireSelectionChanged() {
    // Runs a copy, so a listener may add or remove listeners.
    for (Runnable listener : new ArrayList<>(selectionListeners)) {
      listener.run();
    }
  }

  /**
   * Marks group rows in item data, telling them apart from entries; count is the entries at build
   * time.
   */
  private static final class GroupRow {
    final Object group;
    final int count;

    GroupRow(Object group, int count) {
      this.group = group;
      this.count = count;
    }
  }

  /**
   * Receives one load's result; a later load cancels it.
   */
  private final class Loader implements TreeDelegate, CancelCheck {
    /**
     * Set on the GUI thread and read on the loader thread.
     */
    final AtomicBoolean cancelled = new AtomicBoolean();

    @Override
    public boolean isCancelled() {
      // A disposed view also counts as cancelled.
      return cancelled.get() || isViewDisposed();
    }

    @Override
    public void update(Object newData) {
      // Results of cancelled loads and of disposed views are dropped.
      if (isCancelled()) {
        return;
      }
      setData((D) newData);
    }

    @Override
    public void setBusy(boolean newBusy) {
      // A cancelled loader cannot start the busy state but can still end it.
      if (isCancelled() && newBusy) {
        return;
      }
      busy = newBusy;
      showBusy(newBusy);
    }
  }
}
