/*
 * Shows refs in a tree of group nodes and ungrouped leaves, rebuilt by refresh from an opaque data
 * object set with setData. createControl must run first, because nearly every other method uses
 * the tree view or progress indicator it creates. refresh turns the data into a group-to-refs map
 * through the branch source, and the presenter and group nodes create the nodes ordered by chained
 * comparators. It then restores the selection by ref id, expands groups, may check a newly added
 * ref, and notifies change listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.syntevo.shared.gui.ActionDialog;
import com.syntevo.shared.gui.ChangeListener;
import com.syntevo.shared.gui.ChangeNotifier;
import com.syntevo.shared.gui.MessagePopup;
import com.syntevo.shared.gui.ProgressIndicator;
import com.syntevo.shared.gui.ProgressIndicatorBuilder;
import com.syntevo.shared.gui.UiThread;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Ref tree panel. It rebuilds its content from its data while keeping the selection by ref id, and
 * expands the groups that need it.
 */
final class BranchManagerPanel {
    private static final Log log = Logs.getLog("norterex.branchmanager");
    private final ChangeNotifier changeNotifier = new ChangeNotifier();
    private final MessagePopup messagePopup = new MessagePopup();
    private final SelectableNode branchSource;
    /**
     * Optional checked state. When it is null, no ref is checked automatically and the default ref
     * may be selected on first load.
     */
    private final ViewOptions checkedState;
    private final RefFilter filter;
    private final TreeOptions options;
    private final TreePresenter presenter;
    private ProgressIndicator progressIndicator;
    RefTreeView treeView;
    /**
     * Mirrors whether the progress indicator is shown, so repeated calls with the same value do
     * nothing.
     */
    private boolean busy;
    /**
     * True until the first refresh with data has expanded the groups; set back to true whenever
     * the data becomes null.
     */
    private boolean firstLoad = true;
    private Object data;
    /**
     * Read by createComparator to decide whether groups that can sort by time are ordered by time;
     * set from preferences in bindPreferences.
     */
    boolean sortRefs;
    RefTreeAdapter treeAdapter;

    public BranchManagerPanel(SelectableNode branchSource, ViewOptions checkedState, RefFilter filter, TreeOptions options, Comparator comparator) {
        if (branchSource == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (filter == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (options == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (comparator == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            this.branchSource = branchSource;
            this.checkedState = checkedState;
            this.filter = filter;
            this.options = options;
            if (checkedState != null) {
                checkedState.addListener(new ViewOptionsListener(this));
            }

            // The presenter gets the caller's comparator chained with a FallbackComparator, plus a
            // comparator for ungrouped refs. Because createComparator gets no group here, that
            // second comparator uses the default order.
            this.presenter = new TreePresenter(new ChainedComparator(comparator, new FallbackComparator(this)), this.createComparator(null));
        }
    }

    /**
     * Only selected ref leaves contribute; selected group nodes are ignored.
     */
    public List getSelectedRefs() {
        ArrayList refs = new ArrayList();
        Iterator iterator = this.treeView.getSelectedNodes().iterator();

        while(iterator.hasNext()) {
            ViewNode node = (ViewNode)iterator.next();
            if (node instanceof RefLeaf) {
                RefLeaf refNode = (RefLeaf)node;
                refs.add(refNode.getRef());
            }
        }

        return refs;
    }

    /**
     * Only the root's direct children are examined, so deeper groups are not returned.
     */
    public Set getAllGroups() {
        List nodes = ((ViewNode)this.treeView.getRoot()).getChildren();
        return this.collectGroups(nodes);
    }

    /**
     * Only group nodes that are themselves selected count, not the groups of selected refs.
     */
    public Set getSelectedGroups() {
        List nodes = this.treeView.getSelectedNodes();
        return this.collectGroups(nodes);
    }

    /**
     * Must be called before the methods that use treeView or progressIndicator.
     */
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The adapter must exist before the view, which is built around it.
            this.treeAdapter = new RefTreeAdapter(this.filter, this.options, this.checkedState);
            this.treeView = RefTreeViews.create(parent, false, new Point(100, 100), this.treeAdapter);
            this.treeView.configure();
            this.treeView.setRootVisible(false);
            TreeViewSupport.install(this.treeView, new TreeViewHandler(this));
            this.treeView.setPresenter(this.presenter);
            // The progress indicator is attached to the tree control and is shown or hidden by
            // setLoading.
            ProgressIndicatorBuilder builder = new ProgressIndicatorBuilder();
            builder.setControl(this.treeView.getTreeControl());
            this.progressIndicator = builder.build();
            return this.treeView.getControl();
        }
    }

    /**
     * Adds the tree adapter's default action entry, if there is one, as a view item. It then adds
     * the action of a dialog whose DefaultActionHandler receives the same entries.
     */
    public void showDialog(ActionContext context) {
        List entries = this.defaultActionEntries(this.treeAdapter.getDefaultAction());
        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            UiAction entry = (UiAction)iterator.next();
            this.treeView.addItem(entry);
        }

        ActionDialog dialog = new ActionDialog(this.treeView.getControl().getShell(), new DefaultActionHandler(this, context, entries));
        this.treeView.addItem(dialog.createAction());
    }

    public void removeItem(UiAction entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.treeView.removeItem(entry);
        }
    }

    public void bindKey(UiAction entry, KeyStroke stroke) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (stroke == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.treeView.bindKey(entry, stroke);
        }
    }

    public void addNode(NodeContributor contributor) {
        if (contributor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.treeView.addNode(contributor);
        }
    }

    public boolean hasFocus() {
        return this.treeView.isFocused();
    }

    public void setLoading(boolean busy) {
        // Must be called on the UI thread; the indicator is shown or hidden only when the state
        // changes.
        UiThread.checkAccess();
        if (this.busy != busy) {
            this.busy = busy;
            if (busy) {
                this.progressIndicator.show(3);
            } else {
                this.progressIndicator.hide();
            }

        }
    }

    public void setData(Object data) {
        if (log.isDebugEnabled()) {
            log.debug("Settings content: " + data);
        }

        // Null data makes refresh build an empty tree and set firstLoad back to true.
        this.data = data;
        this.refresh(false);
    }

    public void addListener(ChangeListener changeListener) {
        this.changeNotifier.addListener(changeListener);
    }

    public Control getControl() {
        return this.treeView.getTreeControl();
    }

    public void setFiltered(boolean filtered) {
        this.treeView.setFiltered(filtered);
    }

    public Object getData() {
        return this.data;
    }

    public void bindPreferences(Preferences preferences, Theme theme) {
        if (preferences == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (theme == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // The current preference is read once here. Later changes arrive through the listener
            // registered under the theme key, and a dispose listener on the control is given the
            // theme and that listener.
            this.sortRefs = preferences.isRefSorting();
            RefSortingListener sortingListener = new RefSortingListener(this, preferences);
            theme.addListener("settings.preferences.refSorting", sortingListener);
            this.treeView.getControl().addDisposeListener(new RefSortingCleanup(this, theme, sortingListener));
        }
    }

    /**
     * Looks for the first group node whose name equals groupName and throws GitRuntimeException if
     * there is none. If no selected node is a direct child of that group, the group itself is
     * selected and expanded. In either case the message is then shown in a popup on the tree
     * control, with runnable passed along.
     */
    public void selectGroup(String groupName, String message, Runnable runnable) {
        if (groupName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (message == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (runnable == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            List selection = this.treeView.getSelectedNodes();
            Iterator iterator = RefTreeView.getAllNodes(this.treeView).iterator();

            search:
            while(true) {
                while(true) {
                    ViewNode node;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                throw new GitRuntimeException();
                            }

                            node = (ViewNode)iterator.next();
                        } while(!(node instanceof GroupNode));
                    } while(!((GroupNode)node).getGroup().getName().equals(groupName));

                    GroupNode groupNode = (GroupNode)node;
                    boolean hasSelectedChild = false;
                    Iterator selectionIterator = selection.iterator();

                    while(selectionIterator.hasNext()) {
                        ViewNode selectedNode = (ViewNode)selectionIterator.next();
                        ParentNode parent = selectedNode.getParent();
                        // A selected node inside the group keeps the current selection.
                        if (parent instanceof GroupNode && parent == groupNode) {
                            hasSelectedChild = true;
                            break;
                        }
                    }

                    if (!hasSelectedChild) {
                        this.treeView.select(node);
                        this.treeView.expand(node);
                    }

                    this.messagePopup.show(message, 0, true, this.treeView.getControl(), runnable);
                    break search;
                }
            }

        }
    }

    private List defaultActionEntries(UiAction action) {
        // Returns at most one entry, created by ActionEntryFactory for the given action.
        return action == null ? Collections.emptyList() : Collections.singletonList((new ActionEntryFactory(this, action)).create());
    }

    /**
     * Set membership removes duplicate groups.
     */
    private Set collectGroups(List nodes) {
        HashSet refs = new HashSet();
        Iterator iterator = nodes.iterator();

        while(iterator.hasNext()) {
            ViewNode node = (ViewNode)iterator.next();
            if (node instanceof GroupNode) {
                refs.add(((GroupNode)node).getGroup());
            }
        }

        return refs;
    }

    /**
     * Returns the first leaf whose ref is marked default, or null. With several defaults, the one
     * returned depends on the set's iteration order.
     */
    private RefLeaf findDefaultRef(Set refNodes) {
        Iterator iterator = refNodes.iterator();

        RefLeaf refNode;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            refNode = (RefLeaf)iterator.next();
        } while(!refNode.getRef().isDefault());

        return refNode;
    }

    /**
     * Rebuilds the tree from the current data. With null data the tree is built empty and
     * firstLoad is re-armed.
     */
    final void refresh(boolean force) {
        // The old nodes and selection are captured before rebuilding. This lets added and removed
        // nodes be found afterwards and the selection be restored by ref id rather than by node
        // identity.
        ArrayList oldNodes = new ArrayList(RefTreeView.getAllNodes(this.treeView));
        HashSet selectedIds = new HashSet();
        ArrayList oldSelection = new ArrayList(this.treeView.getSelectedNodes());
        Checks.check(oldNodes.containsAll(oldSelection));
        Iterator iterator = oldSelection.iterator();

        while(iterator.hasNext()) {
            ViewNode node = (ViewNode)iterator.next();
            // Only ref leaves carry an id; a selected group stays selected only if the view keeps
            // it itself.
            if (node instanceof RefLeaf) {
                RefLeaf refNode = (RefLeaf)node;
                selectedIds.add(refNode.getRef().getId());
            }
        }

        HashSet groupNodes = new HashSet();
        HashSet refNodes = new HashSet();
        // beginUpdate and endUpdate bracket the rebuild. Calling endUpdate in finally keeps the
        // view from staying in update mode when building fails.
        this.treeView.beginUpdate();

        try {
            // The branch source turns the data into a map from each group to its refs, where a
            // null key holds refs without a group.
            RefTree refTree = this.data != null ? this.branchSource.createNode(this.data) : RefTree.create();
            Iterator groupIterator = refTree.keySet().iterator();

            while(groupIterator.hasNext()) {
                TreeGroup group = (TreeGroup)groupIterator.next();
                Iterator refIterator;
                if (group == null) {
                    // Ungrouped refs become top-level leaves created by the presenter.
                    refIterator = refTree.get(null).iterator();

                    while(refIterator.hasNext()) {
                        Timestamped ref = (Timestamped)refIterator.next();
                        RefLeaf refNode = this.presenter.createLeaf(ref, force);
                        refNodes.add(refNode);
                    }
                } else {
                    // Grouped refs are created as children of their group node, ordered by that
                    // group's own comparator.
                    GroupNode groupNode = this.presenter.createGroup(group);
                    groupNodes.add(groupNode);
                    Comparator comparator = this.createComparator(group);
                    refIterator = refTree.get(group).iterator();

                    while(refIterator.hasNext()) {
                        Timestamped ref = (Timestamped)refIterator.next();
                        RefLeaf refNode = groupNode.createChild(ref, comparator, force);
                        refNodes.add(refNode);
                    }
                }
            }

            // The presenter receives the complete sets of group and ref nodes in one call.
            this.presenter.setContent(groupNodes, refNodes);
        } finally {
            this.treeView.endUpdate();
        }

        // Nodes the view still has selected after the update stay selected, and their ids are
        // collected too.
        List newSelection = this.treeView.getSelectedNodes();
        iterator = newSelection.iterator();

        while(iterator.hasNext()) {
            ViewNode node = (ViewNode)iterator.next();
            if (node instanceof RefLeaf) {
                RefLeaf refNode = (RefLeaf)node;
                selectedIds.add(refNode.getRef().getId());
            }
        }

        HashSet nodesToSelect = new HashSet(newSelection);
        // New leaves whose ref id was selected before are selected again, even though the leaf
        // object is new.
        iterator = refNodes.iterator();

        while(iterator.hasNext()) {
            RefLeaf refNode = (RefLeaf)iterator.next();
            if (selectedIds.contains(refNode.getRef().getId())) {
                nodesToSelect.add(refNode);
            }
        }

        // Added and removed nodes are the set differences between the node lists before and after
        // the update.
        ArrayList newNodes = new ArrayList(RefTreeView.getAllNodes(this.treeView));
        HashSet addedNodes = new HashSet(newNodes);
        addedNodes.removeAll(oldNodes);
        HashSet removedNodes = new HashSet(oldNodes);
        removedNodes.removeAll(newNodes);
        // With nothing to select, the selection follows a one-for-one replacement. With added {B}
        // and removed {A}, B is selected; with added {B, C}, or with no removal, nothing is.
        if (nodesToSelect.isEmpty()) {
            nodesToSelect = new HashSet(addedNodes);
            if (nodesToSelect.size() != 1 || removedNodes.size() != 1) {
                nodesToSelect.clear();
            }
        }

        RefLeaf defaultRef = this.findDefaultRef(refNodes);
        // The default ref is selected only as a last resort, only on the first load, and only when
        // there is no checked state.
        if (nodesToSelect.isEmpty() && this.checkedState == null && this.firstLoad && defaultRef != null) {
            nodesToSelect.add(defaultRef);
        }

        HashSet nodesToExpand = new HashSet();
        // Initial group expansion happens once, on the first load with data.
        if (this.data != null && this.firstLoad) {
            this.firstLoad = false;
            Iterator groupIterator = groupNodes.iterator();

            while(groupIterator.hasNext()) {
                GroupNode groupNode = (GroupNode)groupIterator.next();
                // Only groups the branch source allows are expanded.
                if (this.branchSource.canExpand(groupNode.getGroup())) {
                    nodesToExpand.add(groupNode);
                }
            }
        }

        // Selected nodes and the default ref must be visible, so the loop below expands their
        // parent groups.
        HashSet nodesToReveal = new HashSet(nodesToSelect);
        if (defaultRef != null) {
            nodesToReveal.add(defaultRef);
        }

        // With checked state, a single newly added ref in a group, with no removals, is checked
        // automatically and revealed. This happens only when the ref is not yet checked and its
        // group allows selection.
        if (this.checkedState != null && addedNodes.size() == 1 && removedNodes.isEmpty()) {
            ViewNode addedNode = (ViewNode)addedNodes.iterator().next();
            ParentNode parent = addedNode.getParent();
            if (addedNode instanceof RefLeaf && parent instanceof GroupNode) {
                Timestamped ref = ((RefLeaf)addedNode).getRef();
                TreeGroup group = ((GroupNode)parent).getGroup();
                if (!this.checkedState.isChecked(ref) && this.branchSource.canSelect(group)) {
                    this.checkedState.setChecked(ref, true);
                    nodesToReveal.add(addedNode);
                }
            }
        }

        iterator = nodesToReveal.iterator();

        while(iterator.hasNext()) {
            ViewNode node = (ViewNode)iterator.next();
            if (node instanceof RefLeaf) {
                ViewNode parent = ((RefLeaf)node).getParent();
                if (parent instanceof GroupNode) {
                    nodesToExpand.add(parent);
                }
            }
        }

        iterator = nodesToExpand.iterator();

        while(iterator.hasNext()) {
            ViewNode node = (ViewNode)iterator.next();
            this.treeView.expand(node);
        }

        // An empty set leaves the view's selection as the update left it.
        if (nodesToSelect.size() > 0) {
            this.treeView.setSelectedNodes(nodesToSelect);
        }

        // Clearing the data makes the next data load get the initial expansion and default-ref
        // selection again.
        if (this.data == null) {
            this.firstLoad = true;
        }

        // Listeners are notified after every refresh, including one that leaves the tree empty.
        this.changeNotifier.notifyListeners(this);
    }

    /**
     * RefPriorityComparator comes first in the chain. It is followed by time sorting when the
     * group sorts by time under the current sortRefs, and by the default order otherwise. A null
     * group always gets the default order.
     */
    private Comparator createComparator(TreeGroup group) {
        Comparator comparator;
        if (group != null && group.isSortedByTime(this.sortRefs)) {
            comparator = new SortingComparator(this);
        } else {
            comparator = new DefaultOrderComparator(this);
        }

        return new ChainedComparator(new RefPriorityComparator(this), comparator);
    }
}
