/*
 * Tree model over a repository's references, built by a RefTreeBuilder and ordered by
 * RefGroupComparator. setFlatView changes the selection key or view mode on the GUI thread and
 * rebuilds. createSnapshot and getSummary read the current RefSnapshot data and return empty
 * values when none is loaded. createSnapshot also walks the model's items and groups to fill a
 * RepositorySelection.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Model of a tree of references.
 */
public final class RefTreeViewModel extends AbstractRefTreeModel {
    private final RepositoryContext context;
    private boolean flatView;

    public static RefTreeViewModel create(@NotNull RepositoryContext context, ProjectViewOptions options, @NotNull RefTreeBuilder builder) {
        // One formatter built from the context's preferences is passed twice to the superclass
        // constructor.
        return new RefTreeViewModel(new CommitDescriptionFormatter(context.getPreferences()), builder, context, options);
    }

    private RefTreeViewModel(@NotNull CommitDescriptionFormatter formatter, @NotNull RefTreeBuilder builder,
                             @NotNull RepositoryContext context, ProjectViewOptions options) {
        super(builder, formatter, formatter, context, options, new RefGroupComparator());
        this.context = context;
    }

    @NotNull
    @Override
    protected TreeNode createTreeNode(@NotNull final LocalRepository repository, RefSnapshot refSnapshot,
                                      @NotNull final TreeDelegate delegate) {
        return new TreeNodeImpl(repository, refSnapshot, context, context.getTheme(), delegate, true);
    }

    /**
     * Must run on the GUI thread. It rebuilds only when reset is set, or when the key or the flat
     * flag differs from the current one; two calls with the same key and flag and reset false
     * rebuild at most once.
     */
    public void setFlatView(LocalRepository key, boolean flat, boolean reset) {
        Checks.check(GuiThread.isGuiThread());
        boolean sameKey = Compare.equal(key, getSelectionKey());
        boolean sameFlat = flat == flatView;
        boolean unchanged = sameKey && sameFlat;
        if (reset || !unchanged) {
            setSelectionKey(key);
            flatView = flat;
            rebuild();
        }
    }

    @Override
    public RepositorySelection createSnapshot(boolean detailed) {
        RefSnapshot result = (RefSnapshot) getData();
        // Without loaded data the EMPTY selection is returned, whatever detailed is.
        if (result == null) {
            return RepositorySelection.EMPTY;
        }

        List refs = new ArrayList();
        List tags = new ArrayList();
        List stashes = new ArrayList();
        List wtEntries = new ArrayList();
        List remotes = new ArrayList();

        boolean isDetached = false;
        boolean hasLocalBranches = false;
        boolean hasTags = false;
        boolean hasStashes = false;
        boolean hasFeatures = false;
        boolean hasHotfixes = false;
        boolean hasReleases = false;
        boolean hasSupports = false;

        // With detailed false every list stays empty and every flag stays false; only the key, the
        // ref state and the collected refs are filled.
        if (detailed) {
            for (TimedRef item : (List<TimedRef>) getItems()) {
                if (item instanceof CommitEntry) {
                    CommitEntry commit = (CommitEntry) item;
                    RefState state = commit.getLink().getState();

                    // A link state equal to NONE only marks a detached head, and that commit joins
                    // no list. Non-branch, non-tag states go to wtEntries, and items that are
                    // neither commits nor stashes are ignored.
                    if (state.equals(RefState.NONE)) {
                        isDetached = true;
                    } else if (state.isBranch()) {
                        refs.add(commit);
                    } else if (state.isTag()) {
                        tags.add(commit);
                    } else {
                        wtEntries.add(commit);
                    }
                } else if (item instanceof StashRef) {
                    StashRef stash = (StashRef) item;
                    stashes.add(stash);
                }
            }

            // Group flags are found by exact name. TitledRefGroup extends NamedCount, so the
            // GitFlow groups reach these checks too, while each remote group contributes its
            // remote entry.
            for (TreeGroup group : (Set<TreeGroup>) getGroups()) {
                if (group instanceof NamedCount) {
                    NamedCount namedCount = (NamedCount) group;
                    final String name = namedCount.getName();
                    if (Compare.equal(name, "Local Branches")) {
                        hasLocalBranches = true;
                    } else if (Compare.equal(name, "Tags")) {
                        hasTags = true;
                    } else if (Compare.equal(name, "Stashes")) {
                        hasStashes = true;
                    } else if (Compare.equal(name, "Features")) {
                        hasFeatures = true;
                    } else if (Compare.equal(name, "Hotfixes")) {
                        hasHotfixes = true;
                    } else if (Compare.equal(name, "Releases")) {
                        hasReleases = true;
                    } else if (Compare.equal(name, "Supports")) {
                        hasSupports = true;
                    }
                } else if (group instanceof RemoteBranchGroup) {
                    RemoteBranchGroup remote = (RemoteBranchGroup) group;
                    remotes.add(remote.getRemoteEntry());
                }
            }
        }

        return new RepositorySelection(getSelectionKey(), detailed, refs, createRefState(result),
                collectRefs(result), tags, remotes, stashes, wtEntries,
                isDetached, hasLocalBranches, hasTags,
                hasStashes, hasFeatures, hasHotfixes, hasReleases, hasSupports
        );
    }

    @Override
    public HistoryFilter getSummary() {
        RefSnapshot data = (RefSnapshot) getData();

        if (data == null) {
            return HistoryFilter.EMPTY;
        }

        return new HistoryFilter(true,
                data.getRemotes(),
                data.getStashes()
        );
    }

    public void addRefAction(@NotNull ActionKey repo, @NotNull ActionKey refs,
                             @NotNull ActionDispatcher dispatcher, @NotNull ActionSource refUpdater) {
        // Adds one stash-check action bound to this model, the given keys, the dispatcher and the
        // ref source.
        addAction(new StashCheckAction(this, refUpdater, dispatcher, repo, refs));
    }

    public void removeRefAction(@NotNull ActionKey repo, @NotNull ActionKey refs,
                                @NotNull ActionDispatcher dispatcher, @NotNull ActionSource refUpdater) {
        removeAction(new StashCheckAction(this, refUpdater, dispatcher, repo, refs));
    }

    /**
     * Collects the names of remote groups only, in getAllGroups order, with duplicate names
     * collapsed by the LinkedHashSet.
     */
    public Set getGroupNames() {
        Set names = new LinkedHashSet();
        for (TreeGroup group : (Set<TreeGroup>) getAllGroups()) {
            if (group instanceof RemoteBranchGroup) {
                names.add(group.getName());
            }
        }
        return names;
    }

    private ItemState createRefState(RefSnapshot result) {
        return new CommitListAdapter(this, result);
    }

    /**
     * Keeps the links of all refs except tags, ignored refs and excluded refs; for example, an
     * excluded remote branch is left out while a local branch is kept.
     */
    private List collectRefs(RefSnapshot result) {
        List refs = new ArrayList();

        for (CommitEntry item : (Iterable<CommitEntry>) result.getRefs())
        {
            RefLink link = item.getLink();
            RefState state = link.getState();
            if (!(state.isTag()) && !(state.isIgnored()) && !(state.isExcluded())) {
                refs.add(link);
            }
        }

        return refs;
    }
}
