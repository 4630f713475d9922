/*
 * Orders commit layouts by the string form of their commit ids; any element that is not a
 * CommitInfo makes compare throw ClassCastException.
 */
package norterex;

import java.util.Comparator;

public final class RefNodeComparator implements Comparator
{
    public int compareCommits(CommitInfo first, CommitInfo second) {
        return Compare.compare(first.getId().getName(), second.getId().getName());
    }

    public int compare(Object first, Object second) {
        return this.compareCommits((CommitInfo)first, (CommitInfo)second);
    }
}
