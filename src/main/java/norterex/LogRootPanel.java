/*
 * Builds and runs the log-roots pane. install creates the ref tree, its two check boxes and the
 * branch-label ruler, then listens for ref changes and row reloads. Each ref change builds a
 * LogRootView of refs and stashes, hands it to the window and the LogRootController, and refills
 * the tree. Check-box clicks go through an ItemCheckHandler working on the checked set, are folded
 * into whole groups where possible, stored in the controller and saved per repository. The
 * controller calls update with the chosen tip commits, which become ref names for the window.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.syntevo.common.gui.CheckState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log-roots pane of a Git log window: a tree of refs with check boxes (grouped into local branches,
 * tags, remotes, git-flow categories and stashes), "Include tracked branches" and "Group commits by
 * branch"; plus the branch-label ruler beside the commit table. The choice is kept per repository under
 * "GitLogRootSettings".
 */
final class LogRootPanel implements LogRootHost {
  private static final Log LOG = Logs.getLog("norterex.log.root");
  /**
   * Reads and writes LogRootSettings for loadSettings and selectionChanged.
   */
  private static final TypeRegistry SERIALIZER = LogRootSettings.createSerializer();

  private final GitLogWindow window;
  private final File settingsFile;
  /**
   * Loaded once from settingsFile; refsChanged fills it on a repository's first log, and
   * selectionChanged writes it back.
   */
  private final LogRootSettings settings;
  private final LogRootTreeBuilder builder;
  private final LogRootController controller;
  private Tree tree;
  private Button includeTracked;
  private Button groupByBranch;
  private BranchLabelCanvas canvas;
  /**
   * Null until the first ref load that has a head or refs; treeSelected ignores clicks until then.
   */
  private LogRootView view;
  /**
   * Last value passed to window.setGroupByBranch; it is null before the first update, so that
   * update always passes the value on.
   */
  private Boolean lastGroupByBranch;
  /**
   * True while fillTree rebuilds the items, so treeSelected ignores events during the rebuild.
   */
  private boolean updating;
  /** The checked roots while the check handler reads or changes them. */
  private final Set<Object> checked = new LinkedHashSet<>();
  /**
   * The check handler reads and writes check state only through the checked set, so callers reload
   * that set from the controller's selection before using the handler.
   */
  private final ItemCheckHandler checks = new ItemCheckHandler(this, new ViewOptions() {
    @Override
    public boolean isChecked(Object ref) {
      return checked.contains(ref);
    }

    @Override
    public void setChecked(Object ref, boolean value) {
      if (value) {
        checked.add(ref);
      }
      else {
        checked.remove(ref);
      }
    }
  });

  private LogRootPanel(@NotNull GitLogWindow window) {
    this.window = window;
    this.settingsFile = getSettingsFile(window.getRoot());
    this.settings = loadSettings(settingsFile);
    this.builder = new LogRootTreeBuilder(settings, true);
    this.controller = new LogRootController(this, builder);
  }

  @NotNull
  static LogRootController install(@NotNull GitLogWindow window) {
    // The tree must exist before the refs listener is added, since refsChanged ends in fillTree;
    // layoutParts runs once both parts exist.
    final LogRootPanel panel = new LogRootPanel(window);
    panel.createRootsTree(window.getRootsArea());
    panel.createRuler();
    window.addRefsListener(panel::refsChanged);
    window.layoutParts();
    return panel.controller;
  }

  // LogRootHost

  @NotNull
  @Override
  public LogRootState getState() {
    return new LogRootState(view);
  }

  /**
   * Starts the log at the given tip commits: by a ref pointing at each one where there is one, else by id.
   */
  @Override
  public void update(@NotNull List commits, boolean lostHeads, boolean insignificantMerges, boolean groupCommitsByBranch) {
    // A LinkedHashSet keeps the commits' order and names a tip given twice only once.
    final Set<String> names = new LinkedHashSet<>();
    for (Object item : commits) {
      final CommitId id = ((CommitInfo)item).getId();
      String name = null;
      // The first ref in the view's map that points at the commit gives its full name, e.g.
      // refs/heads/main. A commit no ref names but equal to getFirstLayout's commit becomes HEAD,
      // and any other commit becomes its id name.
      for (Map.Entry<RefState, CommitInfo> entry : view.getRefMap().entrySet()) {
        if (entry.getValue().getId().equals(id)) {
          name = entry.getKey().getFullName();
          break;
        }
      }
      final CommitInfo head = view.getFirstLayout();
      if (name == null && head != null && head.getId().equals(id)) {
        name = "HEAD";
      }
      names.add(name != null ? name : id.getName());
    }
    LOG.debug("Log roots: " + names);
    // Group-by-branch and the root refs reach the window only when they differ from what it has,
    // so a repeated update with the same choice leaves the window as it is.
    if (lastGroupByBranch == null || lastGroupByBranch != groupCommitsByBranch) {
      lastGroupByBranch = groupCommitsByBranch;
      window.setGroupByBranch(groupCommitsByBranch);
    }
    if (!names.equals(window.getRootRefs())) {
      window.setRootRefs(names);
    }
  }

  // Building

  private void createRootsTree(@NotNull Composite parent) {
    final Composite pane = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    pane.setLayout(layout);

    tree = new Tree(pane, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    tree.addListener(SWT.Selection, this::treeSelected);

    includeTracked = new Button(pane, SWT.CHECK);
    includeTracked.setText("Include tracked branches");
    includeTracked.setSelection(settings.isIncludeTrackedBranches());
    // Each box passes its new state to the controller, then selectionChanged saves the settings
    // and refills the tree.
    includeTracked.addListener(SWT.Selection, event -> {
      controller.setIncludeTrackedBranches(includeTracked.getSelection());
      selectionChanged();
    });

    groupByBranch = new Button(pane, SWT.CHECK);
    groupByBranch.setText("Group commits by branch");
    groupByBranch.setSelection(settings.isGroupCommitsByBranch());
    groupByBranch.addListener(SWT.Selection, event -> {
      controller.setGroupCommitsByBranch(groupByBranch.getSelection());
      selectionChanged();
    });
  }

  private void createRuler() {
    final RowTable table = window.getTable();
    canvas = new BranchLabelCanvas(window.getRulerArea(), table, RulerStyle.DEFAULT, LabelFormatter.NAME);
    canvas.addSelectionListener(item -> window.selectCommit(((CommitId)item).getName()));
    // The labels follow the table's rows, so the ruler is redrawn on each scroll unless it has
    // been disposed.
    table.addScrollListener(() -> {
      if (!canvas.isDisposed()) {
        canvas.redraw();
      }
    });
    window.addReloadListener(this::rowsChanged);
  }

  private void rowsChanged() {
    if (canvas.isDisposed()) {
      return;
    }
    // Row data is rebuilt from the window's rows with the locale's short date format, and the
    // table and the ruler share it.
    final RowData data = RowData.build(window.getRows(), DateFormat.getDateInstance(DateFormat.SHORT));
    window.getTable().setRowEntries(data.getRows());
    // The width is read before and after the new rows, so the window is laid out again only when
    // the label column changes width, e.g. when a longer branch name appears.
    final int width = canvas.getContentWidth();
    canvas.setRows(data);
    canvas.recomputeWidths();
    if (width != canvas.getContentWidth()) {
      window.layoutParts();
    }
    canvas.redraw();
  }

  private void refsChanged() {
    final RepositoryRefs refs = window.getRepositoryRefs();
    // Neither HEAD nor any ref: the previous view and tree are kept.
    if (refs.getHead() == null && refs.getRefs().isEmpty()) {
      return;
    }
    view = new LogRootView(refs, loadStashes(refs));
    window.setLogContext(view);
    // With no stored primary selection, every top-level node of the built graph, stashes included,
    // becomes the primary selection, and the stashes category alone becomes the second.
    if (settings.getPrimary() == null) {
      // first log of this repository: every ref is a root
      settings.setSelections(SelectionSet.toStored(SelectionSet.of(topLevelKeys(builder.buildGraph(view).getEntries().keySet(), true))),
                             SelectionSet.toStored(SelectionSet.single(RefCategory.STASHES)));
    }
    // The controller gets the new view before it refreshes, and fillTree runs last so it reads the
    // refreshed selection.
    controller.setRootState(view);
    controller.refresh();
    fillTree();
  }

  @NotNull
  private StashSource loadStashes(@NotNull RepositoryRefs refs) {
    if (refs.getStashes().isEmpty()) {
      return StashModel.EMPTY;
    }
    // The repository is closed after loading; any failure is logged, and the log goes on without
    // stashes.
    try (GitRepository git = window.getContext().getRepository().openGit()) {
      return StashModel.load(refs, new LogEntrySource(git.getRepository()), true);
    }
    catch (Exception e) {
      LOG.warn("Can't read the stashes of " + window.getRoot(), e);
      return StashModel.EMPTY;
    }
  }

  // The tree

  /**
   * The group a node is shown under; null for top-level nodes.
   */
  @Nullable
  private NodeKey getParent(@NotNull NodeKey key) {
    // The order of the checks decides the group: stash nodes go under STASHES, and the git-flow
    // tests come before the local and tag tests, so a feature branch shows under FEATURES rather
    // than under local branches.
    if (key instanceof StashNode) {
      return RefCategory.STASHES;
    }
    // Nodes that are neither stashes nor refs, such as categories and remote groups, are
    // top-level.
    if (!(key instanceof RefNode)) {
      return null;
    }
    final RefState ref = ((RefNode)key).getRef();
    final GitFlowConfig flow = view.getGitFlowConfig();
    if (flow != null) {
      if (flow.isFeatureBranch(ref)) {
        return RefCategory.FEATURES;
      }
      if (flow.isHotfixBranch(ref)) {
        return RefCategory.HOTFIXES;
      }
      if (flow.isReleaseBranch(ref)) {
        return RefCategory.RELEASES;
      }
      if (flow.isSupportBranch(ref)) {
        return RefCategory.SUPPORTS;
      }
    }
    if (ref.isLocal()) {
      return RefCategory.LOCAL_BRANCHES;
    }
    if (ref.isTag()) {
      return RefCategory.LOCAL_TAGS;
    }
    // Remote refs are grouped per remote by a node made from the ref's key; a remote ref without a
    // key falls through to the other-refs test.
    if (ref.isRemote() && ref.getKey() != null) {
      return new RemoteRefNode(ref.getKey());
    }
    if (ref.isOtherRef()) {
      return RefCategory.OTHER_REFS;
    }
    return null;
  }

  @NotNull
  private Set<NodeKey> topLevelKeys(@NotNull Collection keys, boolean withStashes) {
    final Set<NodeKey> result = new LinkedHashSet<>();
    for (Object key : keys) {
      final NodeKey node = (NodeKey)key;
      // Lost heads and insignificant merges are never returned; stashes are returned only with
      // withStashes.
      if (getParent(node) == null && node != RefCategory.LOST_HEADS && node != RefCategory.INSIGNIFICANT_MERGES
          && (withStashes || node != RefCategory.STASHES)) {
        result.add(node);
      }
    }
    return result;
  }

  /**
   * The shown groups with their children, in display order.
   */
  @NotNull
  private Map<NodeKey, List<NodeKey>> getGroups() {
    final Set keys = builder.buildGraph(view).getEntries().keySet();
    final Map<NodeKey, List<NodeKey>> groups = new LinkedHashMap<>();
    // HEAD is put first so it leads the tree, and it is removed at the end if the graph has no
    // such node.
    final RefNode head = new RefNode(RefState.of("HEAD"));
    groups.put(head, new ArrayList<>());
    // The fixed group order is HEAD, local branches, the git-flow categories, tags, then each
    // remote, other refs and stashes; a group appears only if the graph has it.
    for (NodeKey category : new NodeKey[]{RefCategory.LOCAL_BRANCHES, RefCategory.FEATURES, RefCategory.RELEASES, RefCategory.HOTFIXES,
      RefCategory.SUPPORTS, RefCategory.LOCAL_TAGS}) {
      if (keys.contains(category)) {
        groups.put(category, new ArrayList<>());
      }
    }
    for (Object key : keys) {
      if (key instanceof RemoteRefNode) {
        groups.put((NodeKey)key, new ArrayList<>());
      }
    }
    for (NodeKey category : new NodeKey[]{RefCategory.OTHER_REFS, RefCategory.STASHES}) {
      if (keys.contains(category)) {
        groups.put(category, new ArrayList<>());
      }
    }
    final List<NodeKey> leaves = new ArrayList<>();
    for (Object key : keys) {
      if (getParent((NodeKey)key) != null) {
        leaves.add((NodeKey)key);
      }
    }
    // Leaves are sorted by name ignoring case, so develop, feature and Main come in that order; a
    // leaf whose group isn't shown is dropped.
    leaves.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    for (NodeKey leaf : leaves) {
      final List<NodeKey> children = groups.get(getParent(leaf));
      if (children != null) {
        children.add(leaf);
      }
    }
    if (!keys.contains(head)) {
      groups.remove(head);
    }
    return groups;
  }

  private void fillTree() {
    if (tree.isDisposed()) {
      return;
    }
    updating = true;
    try {
      // The checked set is reloaded from the controller, because the check handler computes every
      // box from it.
      checked.clear();
      checked.addAll(controller.getSelection().getItems());
      // The items are rebuilt, so expanded groups are remembered by URL and restored afterwards.
      final Set<String> expanded = new HashSet<>();
      for (TreeItem item : tree.getItems()) {
        if (item.getExpanded()) {
          expanded.add(((NodeKey)item.getData()).getUrl());
        }
      }
      // On the very first fill, only local branches and tags start expanded.
      final boolean first = tree.getItemCount() == 0;
      tree.removeAll();
      for (Map.Entry<NodeKey, List<NodeKey>> group : getGroups().entrySet()) {
        final NodeKey key = group.getKey();
        final GroupItem groupItem = new GroupItem(key, group.getValue());
        final TreeItem item = new TreeItem(tree, SWT.NONE);
        item.setText(key instanceof RefNode ? ((RefNode)key).getRef().getName() : key.getName());
        item.setData(key);
        for (RefItem child : groupItem.getItems()) {
          final TreeItem childItem = new TreeItem(item, SWT.NONE);
          childItem.setText(child.getRef() instanceof RefNode ? ((RefNode)child.getRef()).getRef().getName() : child.getRef().getName());
          childItem.setData(child.getRef());
          childItem.setChecked(checks.checkState(child) == CheckState.CHECKED);
        }
        // A group's box shows checked when the group is fully or partly checked, and grayed when
        // partly checked.
        final CheckState state = checks.checkState(groupItem);
        item.setChecked(state != CheckState.UNCHECKED);
        item.setGrayed(state == CheckState.PARTIAL);
        item.setExpanded(first ? key == RefCategory.LOCAL_BRANCHES || key == RefCategory.LOCAL_TAGS : expanded.contains(key.getUrl()));
      }
    }
    finally {
      // Reset in finally, so an exception while filling doesn't leave later clicks ignored.
      updating = false;
    }
  }

  /**
   * A check box was clicked: the check handler turns a group on or off (with its refs, also those made
   * later) or a single ref (unchecking one ref of a checked group keeps the group's other refs).
   */
  private void treeSelected(@NotNull Event event) {
    // Only check-box clicks count; row selections, clicks during a rebuild and clicks before any
    // refs are loaded are ignored.
    if (updating || event.detail != SWT.CHECK || view == null) {
      return;
    }
    final NodeKey key = (NodeKey)((TreeItem)event.item).getData();
    final Map<NodeKey, List<NodeKey>> groups = getGroups();
    // The clicked tree item is matched by its NodeKey against handler items rebuilt from the
    // current groups.
    norterex.TreeItem clicked = null;
    for (Map.Entry<NodeKey, List<NodeKey>> group : groups.entrySet()) {
      final GroupItem groupItem = new GroupItem(group.getKey(), group.getValue());
      if (group.getKey().equals(key)) {
        clicked = groupItem;
      }
      for (RefItem child : groupItem.getItems()) {
        if (child.getRef().equals(key)) {
          clicked = child;
        }
      }
    }
    if (clicked == null || !checks.isToggleable(clicked)) {
      return;
    }
    // The toggle works on the controller's stored selection, not on what the tree shows.
    checked.clear();
    checked.addAll(controller.getSelection().getItems());
    checks.toggle(clicked);
    // a checked group, or one whose refs are all checked, is kept as the group alone, so refs made later are
    // shown too and unchecking the group drops them all
    for (Map.Entry<NodeKey, List<NodeKey>> group : groups.entrySet()) {
      // Empty groups are skipped, since containsAll of an empty list is always true. For example,
      // with local branches main and dev, checking dev while main is checked stores LOCAL_BRANCHES
      // in place of both.
      if (!group.getValue().isEmpty() && (checked.contains(group.getKey()) || checked.containsAll(group.getValue()))) {
        checked.add(group.getKey());
        checked.removeAll(group.getValue());
      }
    }
    // The folded set becomes the controller's selection, and selectionChanged then applies, saves
    // and redraws it.
    controller.setSelection(SelectionSet.of(checked));
    selectionChanged();
  }

  private void selectionChanged() {
    // Runs after every change, from a tree click or from either check box. The controller applies
    // the change first, a failed save is only logged, and the tree is refilled last.
    controller.updateSelection();
    try {
      SERIALIZER.write(settings, settingsFile);
    }
    catch (IOException e) {
      LOG.warn("Can't save the log roots to " + settingsFile, e);
    }
    fillTree();
  }

  // Settings

  @NotNull
  private static File getSettingsFile(@NotNull File root) {
    String path;
    try {
      path = root.getCanonicalPath();
    }
    catch (IOException e) {
      path = root.getAbsolutePath();
    }
    // The name is the folder name with every character other than a letter, digit, dot, underscore
    // or hyphen replaced by an underscore, plus the hex hash of the canonical path. So "my repo"
    // becomes "my_repo-" followed by that hash, and two folders with the same name get separate
    // files.
    return new File(new File(AppLocations.getDefaultBaseDir(), "log-roots"),
                    root.getName().replaceAll("[^A-Za-z0-9._-]", "_") + "-" + Integer.toHexString(path.hashCode()) + ".properties");
  }

  @NotNull
  private static LogRootSettings loadSettings(@NotNull File file) {
    // A read that fails with a ConfigException is logged; that case and a value of another type
    // both give fresh default settings.
    try {
      final Persistable value = SERIALIZER.read(file);
      if (value instanceof LogRootSettings) {
        return (LogRootSettings)value;
      }
    }
    catch (ConfigException e) {
      LOG.warn("Can't read the log roots from " + file + ": " + e.getMessage());
    }
    return new LogRootSettings();
  }
}
