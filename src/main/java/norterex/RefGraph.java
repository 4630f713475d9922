/*
 * link records only branch-to-tag or branch-to-remote pairs, storing the target for each branch
 * and the set of branches for each target; other pairs are ignored.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Maps branch refs to their target tag refs and back. */
public final class RefGraph {
	private final Map<RefState, RefState> targetByRef = new HashMap<RefState, RefState>();
	private final Map<RefState, Set<RefState>> refsByTarget = new HashMap<RefState, Set<RefState>>();

	void link(final RefState ref, final RefState target) {
		if (!ref.isBranch() || !(target.isTag() || target.isRemote())) {
			return;
		}

		targetByRef.put(ref, target);
		Set<RefState> sameTargets = refsByTarget.get(target);
		if (sameTargets == null) {
			// The set is created for a target when the first branch is linked to it; hasRefs is
			// false for targets that were never linked.
			sameTargets = new LinkedRefSet();
			refsByTarget.put(target, sameTargets);
		}

		sameTargets.add(ref);
	}

	public RefState getTarget(final RefState state) {
		return targetByRef.get(state);
	}

	public boolean hasRefs(final RefState target) {
		final Set<RefState> refs = refsByTarget.get(target);
		return refs != null && refs.size() > 0;
	}
}
