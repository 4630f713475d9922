/*
 * Turns a selection of tree nodes into the sorted list of commit layouts the log starts from. It
 * uses the node-to-commit map built by LogRootTreeBuilder and the repository snapshot that map was
 * built from. Commits are gathered in a set, so a commit reached from several nodes appears once.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogRootNodeResolver extends FilteredLogData
{
    private final RepositoryView snapshot;
    private final boolean mergedView;

    public LogRootNodeResolver(RepositoryView snapshot, Map entries, boolean mergedView) {
        super(entries);
        this.snapshot = snapshot;
        this.mergedView = mergedView;
    }

    @Override
    public List listFor(SelectionSet selection) {
        HashSet commits = new HashSet();
        CommitInfo info;
        // Outside the merged view the head commit is always included, whatever is selected.
        if (!this.mergedView) {
            CommitId headCommit = this.snapshot.getHeadCommit();
            info = headCommit != null ? this.snapshot.getLayout().get(headCommit) : null;
            if (info != null) {
                commits.add(info);
            }
        }

        // The first layout counts only when the HEAD ref node is selected. Selecting lost heads
        // adds the snapshot's collapsed commits.
        info = this.snapshot.getFirstLayout();
        if (info != null && selection.getItems().contains(new RefNode(RefState.of("HEAD")))) {
            commits.add(info);
        }

        if (selection.getItems().contains(RefCategory.LOST_HEADS)) {
            commits.addAll(this.snapshot.getCollapsed());
        }

        Map entries = this.getEntries();
        Iterator keyIterator = selection.getItems().iterator();

        while(keyIterator.hasNext()) {
            NodeKey node = (NodeKey)keyIterator.next();
            Set nodeCommits = (Set)entries.get(node);
            if (nodeCommits != null) {
                Iterator commitIterator = nodeCommits.iterator();

                while(commitIterator.hasNext()) {
                    CommitId commit = (CommitId)commitIterator.next();
                    // Commit ids that have no layout in the snapshot are skipped.
                    CommitInfo layout = this.snapshot.getLayout().get(commit);
                    if (layout != null) {
                        commits.add(layout);
                    }
                }
            }
        }

        // Sorting by commit id name gives an order that does not depend on hash-set iteration.
        ArrayList sorted = new ArrayList(commits);
        Collections.sort(sorted, new RefNodeComparator());
        return sorted;
    }
}
