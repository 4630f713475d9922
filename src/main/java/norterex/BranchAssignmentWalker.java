/*
 * Walk visitor that hands each visited commit's branch and distance on to its parents, in maps it
 * shares with the caller, and ends the walk once no pending commit is left. If a selected parent
 * is already owned by a different branch that is not HEAD, the walk aborts with an error.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class BranchAssignmentWalker implements WalkVisitor {
	final Set pendingCommits;
	final Map commitBranches;
	final Map commitDistances;
	final Set selectedCommits;

	BranchAssignmentWalker( Set pendingCommits, Map commitBranches, Map commitDistances, Set selectedCommits ) {
		this.pendingCommits = pendingCommits;
		this.commitBranches = commitBranches;
		this.commitDistances = commitDistances;
		this.selectedCommits = selectedCommits;
	}

	@Override
	public boolean visit( WalkNode node ) throws RebaseException {
		SelectionModel commit = node.getCommit();
		pendingCommits.remove( commit );
		RefState ref = (RefState) Checks.notNull( commitBranches.get( commit ) );
		Integer distance = (Integer) commitDistances.get( commit );
		Checks.notNull( distance );
		for ( SelectionModel parent : (List<SelectionModel>) node.getParents() ) {
			RefState parentRef = (RefState) commitBranches.get( parent );
			if ( parentRef != null && !RefState.HEAD.equals( parentRef ) && !parentRef.equals( ref )
				&& selectedCommits.contains( parent ) ) {
				throw new RebaseException(
					"It's not possible to push commit '" + commit + "' as it belongs to multiple branches." );
			}
			commitBranches.put( parent, ref );
			// A parent is one step farther away than its child: a tip at 0 gives its parent 1 and
			// its grandparent 2.
			commitDistances.put( parent, new Integer( distance.intValue() + 1 ) );
		}
		return pendingCommits.size() > 0;
	}
}
