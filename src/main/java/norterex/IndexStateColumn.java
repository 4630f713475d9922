/*
 * Sortable table column that shows and orders files by their index status. formatState renders the
 * status and appends the stage info for MODIFIED entries. compareStates orders by the status sort
 * order, then breaks ties between MODIFIED entries by their stage info. formatValue and
 * compareObjects cast their arguments to FileStatus and delegate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IndexStateColumn extends SortableTextColumn {
    public IndexStateColumn() {
        super("Index State");
    }

    /**
     * Returns null when the file has no index status, so the cell stays empty.
     */
    public String formatState(@NotNull FileStatus object) {
        RefTypeSets state = this.getState(object);
        if (state == null) {
            return null;
        }

        StageInfo stagedStatus = object.getStageInfo();
        // Only MODIFIED shows its stage info, for example "Modified (x)"; other states show the
        // bare state text.
        if (state == RefTypeSets.MODIFIED && stagedStatus != null) {
            return state.toString() + " (" + stagedStatus.toString() + ")";
        }

        return state.toString();
    }

    /**
     * The secondary keys apply only when both states are MODIFIED with equal sort order. Then the
     * negated compareNulls of the stage infos decides, and after that the stage index when both
     * are present.
     */
    public int compareStates(@NotNull FileStatus object1, @NotNull FileStatus object2, boolean reverse) {
        RefTypeSets state1 = this.getState(object1);
        RefTypeSets state2 = this.getState(object2);
        if (state1 != null && state2 != null) {
            int compare = Compare.compare(state1.getSortOrder(), state2.getSortOrder());
            if (compare == 0 && state1 == RefTypeSets.MODIFIED) {
                StageInfo stagedStatus1 = object1.getStageInfo();
                StageInfo stagedStatus2 = object2.getStageInfo();
                compare = -Compare.compareNulls(stagedStatus1, stagedStatus2);
                if (compare == 0 && stagedStatus1 != null && stagedStatus2 != null) {
                    compare = Compare.compare(stagedStatus1.getIndex(), stagedStatus2.getIndex());
                }
            }

            // reverse is applied only to this non-null branch.
            return Compare.applyOrder(compare, reverse);
        } else {
            // When either state is null, the compareNulls result is returned without applyOrder,
            // so reverse does not move entries without a status.
            return Compare.compareNulls(state1, state2);
        }
    }

    @Nullable
    private RefTypeSets getState(@NotNull FileStatus object) {
        return object.getIndexStatus();
    }

    @Override
    public String formatValue(Object value) {
        return this.formatState((FileStatus)value);
    }

    public int compareObjects(Object o1, Object o2, boolean reverse) {
        return this.compareStates((FileStatus)o1, (FileStatus)o2, reverse);
    }
}
