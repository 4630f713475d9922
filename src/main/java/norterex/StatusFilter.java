/*
 * StatusPredicate that tests an entry's index state and worktree state against allowed sets. With
 * matchAll both must match, otherwise either one is enough.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class StatusFilter implements StatusPredicate {
    /**
     * With empty sets, NONE matches no entry at all, since neither side can ever match.
     */
    public static final StatusFilter NONE = new StatusFilter(Collections.emptySet(), Collections.emptySet(), true);
    private final Set indexStates;
    private final Set worktreeStates;
    private final boolean matchAll;

    public StatusFilter(Set indexStates, Set worktreeStates, boolean matchAll) {
        // A null set is stored as an empty set, so its side can never match.
        this.indexStates = indexStates != null ? indexStates : Collections.emptySet();
        this.worktreeStates = worktreeStates != null ? worktreeStates : Collections.emptySet();
        this.matchAll = matchAll;
    }

    /**
     * A null entry counts as no match on its side. With matchAll true, a null worktree entry makes
     * the result false whatever the index entry is.
     */
    public boolean matches(@Nullable IndexEntry indexEntry, @Nullable WorktreeEntry worktreeEntry) {
        boolean indexMatches = indexEntry != null && this.indexStates.contains(indexEntry.getState());
        boolean worktreeMatches = worktreeEntry != null && this.worktreeStates.contains(worktreeEntry.getState());
        return this.matchAll ? indexMatches && worktreeMatches : indexMatches || worktreeMatches;
    }
}
