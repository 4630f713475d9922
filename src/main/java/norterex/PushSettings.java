/*
 * Immutable record of one push request: force and tracking flags, the refs, and the remote and
 * branch names. The ref set is stored as passed, not copied, so later changes the caller makes
 * stay visible.
 */
package norterex;

import java.util.Set;

class PushSettings {
	private final boolean forced;
	private final boolean tracking;
	private final Set refs;
	private final String remote;
	private final String branch;

	public PushSettings( boolean forced, boolean tracking, Set refs, String remote, String branch ) {
		this.forced = forced;
		this.tracking = tracking;
		this.refs = refs;
		this.remote = remote;
		this.branch = branch;
	}

	public boolean getForced() {
		return forced;
	}

	public boolean getTracking() {
		return tracking;
	}

	public Set getRefs() {
		return refs;
	}

	public String getRemote() {
		return remote;
	}

	public String getBranch() {
		return branch;
	}
}
