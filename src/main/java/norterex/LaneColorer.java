/*
 * Colors, for each selected commit, the lanes of visible rows that its group filter relates to
 * that commit. create wires the colorer to the view so the groups are rebuilt on every refresh or
 * list change. Because stopOnMiss is false, painting skips items that are in no group instead of
 * stopping.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Colors the items that are related to the selected commits, one group per selected commit. */
public final class LaneColorer extends BranchColorer {
	private final LogTableView model;
	private final LaneFilter filter;

	public static LaneColorer create(final LogTableView model, final LaneFilter filter) {
		final LaneColorer result = new LaneColorer(model, filter);
		attach(result, model);

		return result;
	}

	private LaneColorer(final LogTableView model, final LaneFilter filter) {
		super(false);
		this.model = model;
		this.filter = filter;
	}

	@Override
	protected void fillGroups(List commits, List groups, List groupItems) {
		// Creates one empty group per selected commit, so group i belongs to commits.get(i).
		for (final Iterator j = commits.iterator(); j.hasNext();) {
			final CommitId unused = (CommitId) j.next();
			groups.add(new HashSet<LaneKey>());
			groupItems.add(new HashSet<ListItemSource>());
		}

		final Set<CommitId> commitSet = new HashSet<CommitId>(commits);

		final GroupFilter groupFilter = GroupFilter.create(commitSet, filter, true);

		for (final LogRow row : (List<LogRow>) model.getVisibleItems()) {
			for (int i = 0, len = commits.size(); i < len; ++i) {
				final CommitId commit = (CommitId) commits.get(i);
				if (!groupFilter.matches(commit, row.getCommit().getCommitId())) {
					continue;
				}

				for (final ListItemSource lane : (List<ListItemSource>) row.getItem().getChildren()) {
					// Lanes whose commit the filter does not relate to this selected commit are
					// skipped. LaneKey compares row and lane by identity, so paintRow finds these
					// keys only for the same item objects.
					if (!groupFilter.matches(commit, ((CommitInfo) lane.getItem()).getCommitId())) {
						continue;
					}

					((Set) groups.get(i)).add(new LaneKey(row.getItem(), lane));
					((Set) groupItems.get(i)).add(lane);
				}
			}
		}
	}
}
