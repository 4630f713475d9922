package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Immutable snapshot of a selection: branches, ref links, tags, remotes, stashes and other commits
 * plus a set of flags (detached HEAD, the groups the tree shows), with the flagged/unflagged summary
 * of the branches computed once up front.
 */
public final class RepositorySelection {
    private final LocalRepository root;
    private final List branches;
    private final List refLinks;
    private final List tags;
    private final List remotes;
    private final List stashes;
    private final List otherCommits;
    private final boolean detailed;
    private final boolean anyFlagged;
    private final boolean anyUnflagged;
    private final ItemState refState;
    private final boolean detached;
    private final boolean localBranchesGroup;
    private final boolean tagsGroup;
    private final boolean stashesGroup;
    private final boolean featuresGroup;
    private final boolean hotfixesGroup;
    private final boolean releasesGroup;
    private final boolean supportsGroup;

    /**
     * Shared selection with no root, no ref state, empty lists and every flag false; it
     * satisfies the constructor checks because it has no branches and no root.
     */
    public static final RepositorySelection EMPTY = new RepositorySelection(null, false, Collections.emptyList(), null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), false, false, false, false, false, false, false, false);

    /**
     * All six lists must be non-null. Branches require a root, and a root requires a ref state;
     * a null root with a null ref state is accepted.
     */
    public RepositorySelection(LocalRepository root, boolean detailed, List branches, ItemState refState, List refLinks, List tags, List remotes, List stashes, List otherCommits, boolean detached, boolean localBranchesGroup, boolean tagsGroup, boolean stashesGroup, boolean featuresGroup, boolean hotfixesGroup, boolean releasesGroup, boolean supportsGroup) {
        if (branches == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (refLinks == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (tags == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        if (remotes == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        if (stashes == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        if (otherCommits == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        }
        this.releasesGroup = releasesGroup;
        this.supportsGroup = supportsGroup;
        boolean refStateValid = true;
        // A non-empty branch list without a root fails this check.
        Checks.check(branches.size() == 0 || root != null);
        if (root != null && refState == null) {
            refStateValid = false;
        }
        Checks.check(refStateValid);
        this.detailed = detailed;
        this.root = root;
        this.branches = branches;
        this.refState = refState;
        this.refLinks = refLinks;
        this.tags = tags;
        this.remotes = remotes;
        this.stashes = stashes;
        this.otherCommits = otherCommits;
        this.detached = detached;
        this.localBranchesGroup = localBranchesGroup;
        this.tagsGroup = tagsGroup;
        this.stashesGroup = stashesGroup;
        this.featuresGroup = featuresGroup;
        this.hotfixesGroup = hotfixesGroup;
        boolean flagged = false;
        boolean unflagged = false;
        // Both flags stay false for an empty branch list; a mix of flagged and unflagged branches
        // sets both.
        for (CommitEntry e : (List<CommitEntry>) branches) {
            boolean aFlagged = e.getType().isFlagged();
            flagged |= aFlagged;
            unflagged |= !aFlagged;
        }
        this.anyFlagged = flagged;
        this.anyUnflagged = unflagged;
    }

    public LocalRepository getRoot() {
        return this.root;
    }

    /**
     * Throws instead of returning null, so callers may only use it when a root is known to be set.
     */
    public LocalRepository requireRoot() {
        if (this.root == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return this.root;
    }

    public ItemState getRefState() {
        return this.refState;
    }

    public boolean hasSingleBranch() {
        return this.branches.size() == 1;
    }

    /**
     * Null unless exactly one branch is selected, so two branches also give null.
     */
    public CommitEntry firstBranch() {
        return (CommitEntry) firstOf(this.branches);
    }

    /**
     * Fails the check whenever the branch count is not exactly one.
     */
    public CommitEntry requireFirstBranch() {
        return java.util.Objects.requireNonNull(firstBranch());
    }

    /**
     * Read-only view of the list this instance was built with.
     */
    public List getBranches() {
        return Collections.unmodifiableList(this.branches);
    }

    public List getRefLinks() {
        return Collections.unmodifiableList(this.refLinks);
    }

    public boolean isAnyUnflagged() {
        return this.anyUnflagged;
    }

    public boolean hasBranches() {
        return this.branches.size() > 0;
    }

    public boolean isAnyFlagged() {
        return this.anyFlagged;
    }

    public boolean hasSingleTag() {
        return this.tags.size() == 1;
    }

    public CommitEntry firstTag() {
        return (CommitEntry) firstOf(this.tags);
    }

    public List getTags() {
        return Collections.unmodifiableList(this.tags);
    }

    public boolean hasTags() {
        return this.tags.size() > 0;
    }

    /**
     * Only a single selected remote counts. A local one is dropped unless includeLocal is set,
     * and a remote one is dropped unless includeRemote is set; dropping yields null, not
     * defaultRemote. With zero or several remotes defaultRemote is returned.
     */
    public RemoteEntry resolveRemote(RemoteEntry defaultRemote, boolean includeLocal, boolean includeRemote) {
        RemoteEntry selected = (RemoteEntry) firstOf(this.remotes);
        if (selected != null) {
            if (selected.isLocal() && !includeLocal) {
                return null;
            }
            if (selected.isRemote() && !includeRemote) {
                return null;
            }
            return selected;
        }
        return defaultRemote;
    }

    public boolean hasRemotes() {
        return this.remotes.size() > 0;
    }

    public boolean hasSingleStash() {
        return this.stashes.size() == 1;
    }

    public StashRef firstStash() {
        return (StashRef) firstOf(this.stashes);
    }

    public boolean hasStashes() {
        return this.stashes.size() > 0;
    }

    public List getStashes() {
        return Collections.unmodifiableList(this.stashes);
    }

    public boolean hasOtherCommits() {
        return this.otherCommits.size() > 0;
    }

    public boolean isDetailed() {
        return this.detailed;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public boolean hasLocalBranchesGroup() {
        return this.localBranchesGroup;
    }

    public boolean hasTagsGroup() {
        return this.tagsGroup;
    }

    public boolean hasStashesGroup() {
        return this.stashesGroup;
    }

    public boolean hasFeaturesGroup() {
        return this.featuresGroup;
    }

    public boolean hasHotfixesGroup() {
        return this.hotfixesGroup;
    }

    public boolean hasReleasesGroup() {
        return this.releasesGroup;
    }

    public boolean hasSupportsGroup() {
        return this.supportsGroup;
    }

    /**
     * Whether exactly one branch, tag or other commit is selected.
     */
    public boolean isSingle() {
        return this.branches.size() + this.tags.size() + this.otherCommits.size() == 1;
    }

    /**
     * Whether every selected branch, tag and other commit is of one of the types (RefType).
     */
    public boolean consistsOf(Set types) {
        for (CommitEntry entry : (List<CommitEntry>) this.branches) {
            if (!types.contains(entry.getState().isLocal() ? RefType.LOCAL_BRANCH : RefType.REMOTE_BRANCH)) {
                return false;
            }
        }
        return (this.tags.isEmpty() || types.contains(RefType.TAG)) && (this.otherCommits.isEmpty() || types.contains(RefType.COMMIT));
    }

    /**
     * The one selected branch, tag or other commit; null unless isSingle.
     */
    public RefTarget getSingle() {
        final CommitEntry entry = (CommitEntry) firstOf(this.branches.isEmpty() ? this.tags.isEmpty() ? this.otherCommits : this.tags : this.branches);
        return isSingle() ? new RefTarget(entry.getState()) : null;
    }

    /**
     * Returns the sole element only for a one-element list; empty and larger lists both give null.
     */
    private Object firstOf(List list) {
        if (list.size() == 1) {
            return list.get(0);
        }
        return null;
    }
}
