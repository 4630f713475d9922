/*
 * Read access to stash ids and to the stash key of a commit.
 */
package norterex;

import java.util.Set;

public interface StashSource {
	public Set getStashIds();

	public TargetKey getStash(final CommitId id);
}
