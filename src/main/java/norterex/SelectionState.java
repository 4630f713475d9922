/*
 * Describes a selection in one of two forms. One is ref entries and sources within a repository,
 * with merging, working and dirty flags; the other is a commit list's rows together with the
 * selected ones. Both public constructors go through the private one, filling the unused form with
 * empty collections, a null repository or false flags. Lists and sets are stored as passed in, not
 * copied. The single-value getters return null unless exactly one element exists, and
 * requireSingleItem turns that null into an IllegalStateException.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class SelectionState {
    /**
     * Null repository and all collections empty; it passes the constructor check because there are
     * no items.
     */
    public static final SelectionState EMPTY;
    private final LocalRepository repository;
    private final List items;
    private final List sources;
    private final boolean merging;
    private final boolean working;
    private final boolean dirty;
    private final Set selectedRows;
    private final List rows;

    /**
     * The rows of a commit list (CommitRow) and those selected.
     */
    public SelectionState(@NotNull Set selectedRows, @NotNull List rows) {
        // The row form has no items, so a null repository satisfies the constructor check.
        this(null, false, Collections.emptyList(), Collections.emptyList(), false, false, selectedRows, rows);
    }

    public SelectionState(LocalRepository repository, boolean merging, List items, List sources, boolean working, boolean dirty) {
        this(repository, merging, items, sources, working, dirty, Collections.emptySet(), Collections.emptyList());
    }

    private SelectionState(LocalRepository repository, boolean merging, List items, List sources, boolean working, boolean dirty, Set selectedRows,
                           List rows) {
        this.selectedRows = selectedRows;
        this.rows = rows;
        // Invariant: a non-empty item list requires a repository; a violation fails Checks.check.
        Checks.check(items.size() == 0 || repository != null);
        this.repository = repository;
        this.merging = merging;
        this.items = items;
        this.sources = sources;
        this.working = working;
        this.dirty = dirty;
    }

    public LocalRepository getRepository() {
        return this.repository;
    }

    public boolean hasSingleItem() {
        return this.items.size() == 1;
    }

    public RefEntry getSingleItem() {
        // The items list must hold RefEntry objects, or this cast fails.
        return this.items.size() == 1 ? (RefEntry)this.items.get(0) : null;
    }

    @NotNull
    public RefEntry requireSingleItem() {
        // Fails unless exactly one item is selected.
        RefEntry branchItem = this.getSingleItem();
        if(branchItem == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return branchItem;
        }
    }

    public boolean hasItems() {
        return this.items.size() > 0;
    }

    public RefEntry getSingleSource() {
        // Returns null for zero sources or for two or more.
        return this.sources.size() == 1 ? (RefEntry)this.sources.get(0) : null;
    }

    @NotNull
    public Set<CommitRow> getSelectedRows() {
        return selectedRows;
    }

    /**
     * The selected row, or null unless exactly one is selected.
     */
    public CommitRow getSingleRow() {
        // Takes the one element through the set's iterator; two or more selected rows give null.
        return selectedRows.size() == 1 ? (CommitRow)selectedRows.iterator().next() : null;
    }

    /**
     * All rows of the list in their order.
     */
    @NotNull
    public List<CommitRow> getRows() {
        return rows;
    }

    public boolean isMerging() {
        return this.merging;
    }

    public boolean isWorking() {
        return this.working;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    static {
        EMPTY = new SelectionState(null, false, Collections.emptyList(), Collections.emptyList(), false, false);
    }
}
