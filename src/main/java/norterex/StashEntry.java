/*
 * Holds one stash as StashModel fills it: its base commit, its key and its part log entries.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class StashEntry {
	final CommitId commit;
	final TargetKey stash;
	final List parts;

	StashEntry(@NotNull final CommitId commit, @NotNull final TargetKey stash, @NotNull final List parts) {
		this.commit = commit;
		this.stash = stash;
		this.parts = parts;
	}
}
