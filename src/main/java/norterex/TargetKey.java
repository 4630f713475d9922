/*
 * Immutable pair of a name and a commit used as a value key. Equality and hashing both use both
 * fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TargetKey {
	private final String name;
	private final CommitInfo target;

	public TargetKey(@NotNull CommitInfo target, @NotNull String name) {
		this.target = target;
		this.name = name;
	}

	@Override public String toString() {
		return name + "(" + target + ")";
	}

	@Override public boolean equals(Object other) {
		if(other == null || other.getClass() != getClass()) {
			return false;
		}
		TargetKey key = (TargetKey) other;
		return name.equals(key.name) && target.equals(key.target);
	}

	@Override public int hashCode() {
		// The XOR of the two hashes agrees with equals, since equal keys have equal names and
		// equal targets.
		return name.hashCode() ^ target.hashCode();
	}

	@NotNull public CommitInfo getTarget() {
		return target;
	}

	@NotNull public String getName() {
		return name;
	}

}
