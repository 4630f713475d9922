/*
 * Builds the ref side of the commit graph. refresh collects the refs, links branches to tag or
 * remote targets in a RefGraph, and queues each ref under the commit it points to. As the log is
 * walked, markExpanded moves pending refs from a commit onto its first parent in unordered mode,
 * and unlayout hands the refs queued under a commit to its lanes. The ordered option decides both
 * the tree type and which tree refresh fills, so refresh must run before the other calls.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class BranchGraphModel extends AbstractRefVisitor {
	private final LayoutOptions options;
	@NotNull
	private final RefTree parents;
	@NotNull
	private final RefTree children;
	@NotNull
	private final RefMap refs = new RefMap();
	/**
	 * Filled by assignLanes, which maps each ref to the log entry where it was laid out.
	 */
	private final Map commitByRef = new HashMap();
	private final Map laneByRef = new HashMap();
	/**
	 * Holds the commit ids already passed to markExpanded since the last refresh, so that each one
	 * is handled only once.
	 */
	private final Set expanded = new HashSet();
	private RefGraph refGraph;
	private RefState head;

	static Set<RefLink> withoutAttic(final Collection<RefLink> entries) {
		final Set<RefLink> result = new HashSet<RefLink>();
		for (final RefLink entry : entries) {
			if (!isAttic(entry)) {
				result.add(entry);
			}
		}

		return result;
	}

	public BranchGraphModel(LayoutOptions options) {
		this.options = options;
		this.parents = options.isOrdered() ? RefTree.sorted() : RefTree.unsorted();
		this.children = options.isOrdered() ? RefTree.sorted() : RefTree.unsorted();
	}

	public RefState getHead() {
		return head;
	}

	public @NotNull Set<RefLink> getRefs() {
		return Collections.unmodifiableSet(refs.keySet());
	}

	public Map getCommitByRef() {
		return Collections.unmodifiableMap(commitByRef);
	}

	public RefGraph getRefGraph() {
		return refGraph;
	}

	@SuppressWarnings("unchecked")
	public void refresh(final RepositorySnapshot repository, final RefCollection refList) {
		refs.clear();
		parents.clear();
		children.clear();
		commitByRef.clear();
		laneByRef.clear();
		expanded.clear();
		refGraph = new RefGraph();

		final List<RefLink> tips = refList.getRefs();
		tips.addAll(refList.getRefs("svn-attic"));
		tips.addAll(refList.getRefs("remote-tags"));

		final RefRepository store = repository.getRefRepository();

		// Collect the refs and link them to their targets
		for (final RefLink entry : withoutAttic(tips)) {
			final RefState ref = entry.getState();

			refs.put(entry, ref);

			final RefTarget target = store.getTarget(ref);
			if (target != null) {
				final RefState to = target.getState();
				if (to != null) {
					// RefGraph.link keeps the link only when the ref is a branch whose target is a
					// tag or remote ref.
					refGraph.link(ref, to);
				}
			}
		}

		// Add HEAD ref
		final HeadCommit headCommit = repository.getHeadCommit();
		if (headCommit == null) {
			head = null;
		} else {
			// Without a head ref, a placeholder entry for the head commit is added
			final RefState headRef = repository.getHeadRef();
			if (headRef == null) {
				head = RefState.NONE;
				refs.put(new RefLink(RefState.NONE, RefState.NONE, headCommit.getCommit()), RefState.NONE);
			} else {
				head = headRef;
			}
		}

		// Assign the refs to their target commits

		for (final RefLink entry : (Set<RefLink>) refs.keySet()) {
			// Ordered layouts queue refs in children for unlayout, while unordered ones queue them
			// in parents so that markExpanded can carry them down.
			final RefTree pending = options.isOrdered() ? children : parents;
			final RefState ref = entry.getState();
			pending.put(entry.getCommit().getCommitId(), ref);
			// The boolean marks the lane entry of the ref that equals head, and this includes the
			// NONE placeholder.
			final HeadRef laneEntry = new HeadRef(ref, Compare.areEqual(head, ref));
			laneByRef.put(ref, laneEntry);
		}
	}

	public void markExpanded(final LogEntry commit, final boolean logOnly) {
		if (options.isOrdered()) {
			// Ordered layouts take no part in ref propagation, so the call must be log-only.
			Checks.check(logOnly);
			return;
		}

		final CommitId logId = commit.getCommitId();
		if (!expanded.add(logId)) {
			return;
		}

		// The refs are copied before the key is removed, so the refs waiting at this commit stay
		// in hand.
		final Set<RefState> incomingRefs = new HashSet<RefState>(parents.get(logId));
		parents.remove(logId);
		if (!logOnly) {
			final List parentIds = commit.getParents();

			if (parentIds.size() > 0) {
				// Refs follow the first parent only; a root commit with no parents drops them.
				parents.putAll(parentIds.get(0), incomingRefs);
			}
		} else {
			// A log-only commit keeps its refs in children so that unlayout can lay them out at
			// this commit.
			children.putAll(logId, incomingRefs);

			// Add the refs to all other pending commits
			for (final CommitId id : new HashSet<CommitId>(parents.keys())) {
				for (final RefState ref : incomingRefs) {
					parents.add(id, ref);
				}
			}
		}
	}

	public void unlayout(final CommitInfo logEntry) {
		final CommitId id = logEntry.getCommitId();
		if (!children.contains(id)) {
			return;
		}

		final Set refsForId = children.get(id);
		assignLanes(logEntry, refsForId);

		children.remove(id);
	}

	private void assignLanes(final CommitInfo entry, final Set refsForId) {
		final List<RefState> refList = new ArrayList<RefState>(refsForId);
		Collections.sort(refList, RefComparators.BY_NAME);

		final CommitId commitId = entry.getCommitId();
		final List<HeadRef> headRefs = new ArrayList<HeadRef>();
		for (final RefState ref : refList) {
			// True only for refs whose own target is this commit, not for refs carried here from a
			// descendant.
			final boolean pointsHere = ((RefLink) refs.getKey(ref)).getCommit().getCommitId().equals(commitId);
			// Every ref in refs got a lane entry in refresh, so a missing entry breaks a
			// precondition.
			final HeadRef laneEntry = (HeadRef) Checks.notNull(laneByRef.get(ref));
			laneEntry.setVisible(pointsHere);
			headRefs.add(laneEntry);
			commitByRef.put(ref, entry);
		}

		addHeads(entry, headRefs);
	}

	private static boolean isAttic(final RefLink entry) {
		return entry.getState().getFullName().startsWith("refs/svn-attic/");
	}
}
