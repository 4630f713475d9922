/*
 * Connects the log-roots selection to the log view. A selection is checked against the node map
 * that LogRootTreeBuilder.buildGraph derives from the current repository view and cleaned of keys
 * the map no longer has. It is then turned into a commit list and pushed to the LogRootHost, after
 * which listeners fire. The tree builder holds both the current selection and the persisted
 * settings. Settings changes and refresh re-apply the current selection so the map is rebuilt, and
 * updateSelection writes the selection back into the settings for storage.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.Listener;
import com.syntevo.common.gui.ListenerSupport;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class LogRootController implements RootChangeListener
{
    private static final Log LOG = Logs.getLog("norterex.log.root");
    /**
     * Package-visible so that LogRootChangeNotifier can fire it from a task run later on the GUI
     * thread.
     */
    final ListenerSupport listeners = new ListenerSupport();
    private final LogRootHost stateHolder;
    private final LogRootTreeBuilder treeBuilder;

    /**
     * Builds the log-roots pane and the branch-label ruler into a Git log window (GUI thread).
     */
    public static LogRootController install(@NotNull GitLogWindow window) {
        return LogRootPanel.install(window);
    }

    /**
     * The roots selection the log view model resolves its start commits with.
     */
    @NotNull
    public LogSelectionCache getSelector() {
        return this.treeBuilder;
    }

    public LogRootController(LogRootHost stateHolder, LogRootTreeBuilder treeBuilder) {
        this.stateHolder = stateHolder;
        this.treeBuilder = treeBuilder;
    }

    public SelectionSet getSelection() {
        SelectionSet selection = this.treeBuilder.getSelection();
        if (selection == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return selection;
        }
    }

    /**
     * When the host state is invalid, returns false without firing listeners. The selection is
     * still stored, so a later refresh can apply it.
     */
    public boolean setSelection(SelectionSet selection) {
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            LogRootState state = this.stateHolder.getState();
            if (!state.isValid()) {
                this.treeBuilder.setSelection(selection);
                return false;
            } else {
                RepositoryView view = state.getView();
                FilteredLogData data = this.treeBuilder.buildGraph(view);
                Set available = data.getEntries().keySet();
                SelectionSet filtered;
                // Keys the rebuilt map lacks are logged and dropped. Example: selection {A, B}
                // against map keys {A, C} logs B as obsolete and keeps {A}. If nothing remains,
                // the selection becomes SelectionSet.EMPTY.
                if (!available.containsAll(selection.getItems())) {
                    HashSet roots = new HashSet(selection.getItems());
                    roots.removeAll(available);
                    LOG.debug("Obsolete roots: " + roots + " as part of " + selection.getItems() + " won't be set.");
                    roots = new HashSet(selection.getItems());
                    roots.retainAll(available);
                    if (roots.size() > 0) {
                        filtered = SelectionSet.of(roots);
                    } else {
                        filtered = SelectionSet.EMPTY;
                    }

                    selection = filtered;
                }

                List commits = data.listFor(selection);
                // Stored before update because hasLostHeads and hasInsignificantMerges read the
                // builder's stored selection, not this local variable.
                this.treeBuilder.setSelection(selection);
                this.stateHolder.update(commits, this.treeBuilder.hasLostHeads(), this.treeBuilder.hasInsignificantMerges(), this.treeBuilder.getSettings().isGroupCommitsByBranch());
                this.listeners.fire(this);
                return true;
            }
        }
    }

    /**
     * Splits the selection into a primary and a secondary set for persistence. Stash nodes and the
     * stash category go to the secondary set; every other key except the two skipped categories
     * goes to the primary one.
     */
    public void updateSelection() {
        SelectionSet selection = this.treeBuilder.getSelection();
        HashSet primary = new HashSet();
        HashSet secondary = new HashSet();
        Iterator iterator = selection.getItems().iterator();

        // lost heads and insignificant merges are not stored; stashes go to the secondary selection
        while(iterator.hasNext()) {
            NodeKey node = (NodeKey)iterator.next();
            if (node != RefCategory.INSIGNIFICANT_MERGES && node != RefCategory.LOST_HEADS) {
                if (node instanceof StashNode) {
                    secondary.add(node);
                } else if (node == RefCategory.STASHES) {
                    secondary.add(node);
                } else {
                    primary.add(node);
                }
            }
        }

        SelectionSettings settings = this.treeBuilder.getSettings();
        // When stashes are hidden, the previously stored secondary selection is kept instead of
        // being replaced by the freshly collected one.
        settings.setSelections(SelectionSet.toStored(SelectionSet.of(primary)), this.stateHolder.getState().getSettings().showStashes() ? SelectionSet.toStored(SelectionSet.of(secondary)) : settings.getSecondary());
    }

    public void addListener(Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.listeners.add(listener);
        }
    }

    /**
     * Re-applying the current selection rebuilds the node map with the new setting and drops keys
     * the map no longer contains.
     */
    public void setIncludeTrackedBranches(boolean include) {
        this.getSettings().setIncludeTrackedBranches(include);
        this.setSelection(this.getSelection());
    }

    public void setGroupCommitsByBranch(boolean group) {
        this.getSettings().setGroupCommitsByBranch(group);
        this.setSelection(this.getSelection());
    }

    public void refresh() {
        this.setSelection(this.getSelection());
    }

    /**
     * Null when the host state has no repository view.
     */
    public RefState getCurrentRef() {
        RepositoryView view = this.stateHolder.getState().getView();
        return view != null ? view.getHeadRef() : null;
    }

    /**
     * Defers the listener notification to the GUI thread through a LogRootChangeNotifier.
     */
    public void notifyListenersLater() {
        GuiThread.asyncExec(new LogRootChangeNotifier(this));
    }

    /**
     * Scans a freshly built map for a RefNode whose ref equals the argument and selects only that
     * node. Returns false if no node matches, otherwise whatever setSelection returns.
     */
    public boolean selectRef(RefState ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RepositoryView view = this.stateHolder.getState().getView();
            Iterator iterator = this.treeBuilder.buildGraph(view).getEntries().keySet().iterator();

            while(iterator.hasNext()) {
                NodeKey node = (NodeKey)iterator.next();
                if (node instanceof RefNode && ((RefNode)node).getRef().equals(ref)) {
                    return this.setSelection(SelectionSet.single(node));
                }
            }

            return false;
        }
    }

    /**
     * Returns null when the view has no head commit or the current selection resolves to no
     * commits. Otherwise it returns the first entry of the list, which the resolver sorts by
     * commit id name.
     */
    public SelectionModel getFirstCommit() {
        RepositoryView view = this.stateHolder.getState().getView();
        if (view.getHeadCommit() == null) {
            return null;
        } else {
            List commits = this.treeBuilder.buildGraph(view).listFor(this.treeBuilder.getSelection());
            if (commits.isEmpty()) {
                return null;
            } else {
                CommitInfo first = (CommitInfo)commits.get(0);
                return SelectionModel.of(first.getId());
            }
        }
    }

    public LogRootSettings getSettings() {
        return this.treeBuilder.getSettings();
    }

    public void setRootState(RepositoryView view) {
        this.treeBuilder.initSelection(view);
    }
}
