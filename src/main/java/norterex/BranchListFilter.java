package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class BranchListFilter extends ListFilter {

    /**
     * The state sets are static and are shared by every filter pass.
     */
    private static final Set changedIndexStates = RefTypeSets.of(
            RefTypeSets.ADDED,
            RefTypeSets.MODIFIED,
            RefTypeSets.REMOVED,
            RefTypeSets.RENAMED
    );

    private static final Set changedWorktreeStates = RefNameSets.of(
            RefNameSets.MODIFIED,
            RefNameSets.MISSING,
            RefNameSets.UNTRACKED,
            RefNameSets.ADDED
    );

    public BranchListFilter(@NotNull ActionContext context, @NotNull FilterSettings settings) {
        super(context, settings);
    }

    @Override
    protected List filter(List items) {
        List result = new ArrayList();

        // The filter is built from the changed index and worktree states with the flag set to false,
        // and its match result decides which items stay.
        StatusFilter filter = new StatusFilter(
                changedIndexStates,
                changedWorktreeStates,
                false
        );

        for (IndexChange item : (Iterable<IndexChange>) items) {
            // Both the index state and the worktree state of an item go to the filter.
            if (filter.matches(item.getIndexState(), item.getWorkingTreeState())) {
                result.add(item);
            }
        }

        return result;
    }
}
