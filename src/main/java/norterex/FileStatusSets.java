/*
 * Collects the index statuses and worktree statuses gathered for files and answers set queries
 * against them. Callers add statuses through addIndexStatus and addWorktreeStatus, then test their
 * own status sets with the contains methods. toString renders both sets.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileStatusSets {
    private final Set indexStatuses = new HashSet();
    private final Set worktreeStatuses = new HashSet();

    /**
     * Gives, for example, "index(A, B), wt(C)"; order follows HashSet iteration.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("index(");
        this.appendAll(this.indexStatuses, builder);
        builder.append("), wt(");
        this.appendAll(this.worktreeStatuses, builder);
        builder.append(")");
        return builder.toString();
    }

    public void addIndexStatus(@Nullable RefTypeSets status) {
        // A null index status is skipped; worktree statuses are added without a check.
        if (status == null) {
            return;
        }
        this.indexStatuses.add(status);
    }

    public void addWorktreeStatus(@NotNull RefNameSets status) {
        this.worktreeStatuses.add(status);
    }

    /**
     * True as soon as one given entry is a recorded index status; an empty set or no match gives
     * false. Each entry is cast to RefTypeSets, so another element type throws ClassCastException.
     */
    public boolean containsAnyIndex(Set entries) {
        Iterator iterator = entries.iterator();

        RefTypeSets entry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            entry = (RefTypeSets)iterator.next();
        } while(!this.indexStatuses.contains(entry));

        return true;
    }

    /**
     * Same as containsAnyIndex for worktree statuses; entries are cast to RefNameSets.
     */
    public boolean containsAnyWorktree(Set entries) {
        Iterator iterator = entries.iterator();

        RefNameSets entry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            entry = (RefNameSets)iterator.next();
        } while(!this.worktreeStatuses.contains(entry));

        return true;
    }

    /**
     * True only if every given entry is a recorded worktree status, and true for an empty set.
     * With {A, B} recorded, {A} gives true and {A, C} gives false.
     */
    public boolean containsAllWorktree(Set entries) {
        Iterator iterator = entries.iterator();

        RefNameSets entry;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            entry = (RefNameSets)iterator.next();
        } while(this.worktreeStatuses.contains(entry));

        return false;
    }

    /**
     * True when no given entry is a recorded worktree status, the negation of containsAnyWorktree;
     * an empty set gives true.
     */
    public boolean containsNoneWorktree(Set entries) {
        Iterator iterator = entries.iterator();

        RefNameSets entry;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            entry = (RefNameSets)iterator.next();
        } while(!this.worktreeStatuses.contains(entry));

        return false;
    }

    /**
     * Despite its name, first turns true after the first entry, so ", " is written before every
     * entry but the first; the loop update appends the entry after that check.
     */
    private void appendAll(Set entries, StringBuilder builder) {
        boolean first = false;

        Object entry;
        for(Iterator iterator = entries.iterator(); iterator.hasNext(); builder.append(entry)) {
            entry = iterator.next();
            if (first) {
                builder.append(", ");
            }

            first = true;
        }

    }
}
