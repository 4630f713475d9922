/*
 * Resolves local branches by name and finds remotes by name. of builds an instance over a
 * RemoteSource: local branch entries are cached in a map on the first lookup and kept until reset
 * clears it. findRemote scans the remotes on every call with no caching. updateTrackingRef runs
 * git branch --set-upstream-to for a local branch.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up the local branches of a repository (with their tracking) and its remotes by name, where
 * the name may be null.
 */
public interface RefLookup {
	@Nullable
	CommitEntry lookup(@NonNls @Nullable String name);

	void reset();

	@Nullable
	RemoteEntry findRemote(@NotNull String remoteName);

	@Nullable
	default CommitEntry find(@NotNull RefState ref) {
		return lookup(ref.getName());
	}

	@NotNull
	static RefLookup of(@NotNull Repo repo, @NotNull RemoteSource remotes) {
		return new RefLookup() {
			private Map<String, CommitEntry> branches;

			@Override
			public synchronized CommitEntry lookup(String name) {
				// The map is built on first use, and the methods are synchronized so concurrent
				// lookups share a single build; after reset the next lookup rebuilds from the
				// current refs.
				if (branches == null) {
					branches = new HashMap<>();
					for (CommitEntry entry : remotes.getRefs()) {
						if (entry.getState().isLocal()) {
							// Entries are keyed by ref name; if two local entries share a name,
							// the later one replaces the earlier.
							branches.put(entry.getState().getName(), entry);
						}
					}
				}
				return branches.get(name);
			}

			@Override
			public synchronized void reset() {
				branches = null;
			}

			@Override
			public RemoteEntry findRemote(String remoteName) {
				// The first remote whose name equals remoteName is returned, or null if none
				// matches.
				for (Object entry : RemoteUtils.collectRemotes(remotes, true, true)) {
					if (((RemoteEntry) entry).getName().equals(remoteName)) {
						return (RemoteEntry) entry;
					}
				}
				return null;
			}
		};
	}

	/**
	 * Makes the local branch track the remote-tracking ref (git branch --set-upstream-to).
	 */
	static void updateTrackingRef(@NotNull RefState ref, @NotNull RefState trackingRef, @Nullable CommandListener listener,
								  @NotNull ScopedHandle handle) {
		// With a listener, a new Runner on the same executable and work directory is built so
		// output goes to it; otherwise the handle's own runner is used.
		final Runner runner = listener != null ? new Runner(handle.getRunner().getExecutable(), handle.getRunner().getWorkDir(), listener)
			: handle.getRunner();
		runner.runChecked("branch", "--set-upstream-to=" + trackingRef.getName(), ref.getShortName());
	}
}
