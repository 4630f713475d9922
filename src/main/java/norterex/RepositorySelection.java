package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Immutable snapshot of a selection: branches, tags, remotes, entries, annotations and submodules
 * plus a set of flags, with the flagged/unflagged summary of the branches computed once up front.
 */
public final class RepositorySelection {
    private final LocalRepository root;
    private final List branches;
    private final List tags;
    private final List remotes;
    private final List entries;
    private final List annotations;
    private final List submodules;
    private final boolean bare;
    private final boolean anyFlagged;
    private final boolean anyUnflagged;
    private final ItemState ownerSettings;
    private final boolean verbose;
    private final boolean quiet;
    private final boolean strict;
    private final boolean lenient;
    private final boolean readOnly;
    private final boolean archived;
    private final boolean shallow;
    private final boolean pruned;

    /**
     * Shared selection with no root, no owner settings, empty lists and every flag false; it
     * satisfies the constructor checks because it has no branches and no root.
     */
    public static final RepositorySelection EMPTY = new RepositorySelection(null, false, Collections.emptyList(), null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), false, false, false, false, false, false, false, false);

    /**
     * All six lists must be non-null. Branches require a root, and a root requires owner settings;
     * a null root with null settings is accepted.
     */
    public RepositorySelection(LocalRepository root, boolean bare, List branches, ItemState ownerSettings, List tags, List remotes, List entries, List annotations, List submodules, boolean verbose, boolean quiet, boolean strict, boolean lenient, boolean readOnly, boolean archived, boolean shallow, boolean pruned) {
        if (branches == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (tags == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (remotes == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        if (entries == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        if (annotations == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        if (submodules == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        }
        this.shallow = shallow;
        this.pruned = pruned;
        boolean ownerValid = true;
        // A non-empty branch list without a root fails this check.
        Checks.check(branches.size() == 0 || root != null);
        if (root != null && ownerSettings == null) {
            ownerValid = false;
        }
        Checks.check(ownerValid);
        this.bare = bare;
        this.root = root;
        this.branches = branches;
        this.ownerSettings = ownerSettings;
        this.tags = tags;
        this.remotes = remotes;
        this.entries = entries;
        this.annotations = annotations;
        this.submodules = submodules;
        this.verbose = verbose;
        this.quiet = quiet;
        this.strict = strict;
        this.lenient = lenient;
        this.readOnly = readOnly;
        this.archived = archived;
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

    public ItemState getOwnerSettings() {
        return this.ownerSettings;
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
        return (CommitEntry) java.util.Objects.requireNonNull(firstBranch());
    }

    /**
     * Read-only view of the list this instance was built with.
     */
    public List getBranches() {
        return Collections.unmodifiableList(this.branches);
    }

    public List getTags() {
        return Collections.unmodifiableList(this.tags);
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

    public boolean hasSingleRemote() {
        return this.remotes.size() == 1;
    }

    public CommitEntry firstRemote() {
        return (CommitEntry) firstOf(this.remotes);
    }

    public List getRemotes() {
        return Collections.unmodifiableList(this.remotes);
    }

    public boolean hasRemotes() {
        return this.remotes.size() > 0;
    }

    /**
     * Only a single selected entry counts. A local entry is dropped unless includeRemote is set,
     * and a remote entry is dropped unless includeTags is set; dropping yields null, not
     * defaultEntry. With zero or several entries defaultEntry is returned.
     */
    public RemoteEntry resolveEntry(RemoteEntry defaultEntry, boolean includeRemote, boolean includeTags) {
        RemoteEntry selected = (RemoteEntry) firstOf(this.entries);
        if (selected != null) {
            if (selected.isLocal() && !includeRemote) {
                return null;
            }
            if (selected.isRemote() && !includeTags) {
                return null;
            }
            return selected;
        }
        return defaultEntry;
    }

    public boolean hasEntries() {
        return this.entries.size() > 0;
    }

    public boolean hasSingleAnnotation() {
        return this.annotations.size() == 1;
    }

    public StashEntry2 firstAnnotation() {
        return (StashEntry2) firstOf(this.annotations);
    }

    public boolean hasAnnotations() {
        return this.annotations.size() > 0;
    }

    public List getAnnotations() {
        return Collections.unmodifiableList(this.annotations);
    }

    public boolean hasSubmodules() {
        return this.submodules.size() > 0;
    }

    public boolean isBare() {
        return this.bare;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public boolean isQuiet() {
        return this.quiet;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public boolean isLenient() {
        return this.lenient;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public boolean isShallow() {
        return this.shallow;
    }

    public boolean isPruned() {
        return this.pruned;
    }

    /**
     * Whether exactly one branch, tag or other commit is selected.
     */
    public boolean isSingle() {
        return this.branches.size() + this.remotes.size() + this.submodules.size() == 1;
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
        return (this.remotes.isEmpty() || types.contains(RefType.TAG)) && (this.submodules.isEmpty() || types.contains(RefType.COMMIT));
    }

    /**
     * The one selected branch, tag or other commit; null unless isSingle.
     */
    public RefTarget getSingle() {
        final CommitEntry entry = (CommitEntry) firstOf(this.branches.isEmpty() ? this.remotes.isEmpty() ? this.submodules : this.remotes : this.branches);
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
