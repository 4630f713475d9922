/*
 * Test on a file's index and worktree entries, either of which may be null; StatusFilter
 * implements it.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface StatusPredicate {
    boolean matches(@Nullable IndexEntry indexEntry, @Nullable WorktreeEntry worktreeEntry);
}
