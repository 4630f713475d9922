/*
 * Builds stash data for the log and answers queries about it. load walks every stash ref, reads
 * its working-tree commit and that commit's parents, and records the base, index and optional
 * untracked parts. Any stash it cannot read is skipped with a debug message. The result links
 * stash ids to entries, part ids to stash ids, and base commits to stashes in ancestry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class StashModel implements StashSource {
	public final static StashModel EMPTY = new StashModel(Collections.emptyMap(), Collections.emptyMap(), RefTree.sorted());
	/**
	 * The log.showStashes setting wins; log.show-stashes is read only as its default, and that
	 * default is true.
	 */
	private final static boolean SHOW_STASHES = GlobalSettings.getBoolean("log.showStashes", GlobalSettings.getBoolean("log.show-stashes", true));
	private final static Log log = Logs.getLog("norterex.log.stash");

	private final Map entriesByCommit;
	private final Map stashByPart;
	private final RefTree ancestry;

	@NotNull
	public static StashModel load(
			@NotNull final RepositoryRefs repository,
			@NotNull final LogEntrySource logSource,
			final boolean ordered) {
		// Stashes are built only when the setting is on and the layout is ordered; otherwise the
		// shared empty model is returned.
		if (!SHOW_STASHES) return EMPTY;
		if (!ordered) return EMPTY;

		final Map entriesByCommit = new HashMap();
		final Map stashByPart = new HashMap();
		final RefTree ancestry = RefTree.sorted();

		final List<TargetKey> stashes = stashKeys(repository);
		for (final TargetKey stash : stashes) {
			final CommitId id = stash.getTarget().getCommitId();
			final LogEntry worktree = findLog(logSource, id);
			if (worktree == null) {
				log.debug("Working tree stash log entry for " + stash + " not found.");
				continue;
			}

			final List parents = worktree.getParents();
			// A stash commit has two or three parents
			if (parents.size() < 2 || parents.size() > 3) {
				log.debug("Working tree stash log entry for " + stash + " has " + parents.size() + " parents.");
				continue;
			}

			// The first parent is the commit the stash was made on, and it becomes the entry's
			// base.
			final CommitId baseId = (CommitId) parents.get(0);
			final LogEntry index = findLog(logSource, (CommitId) parents.get(1));
			if (index == null) {
				log.debug("Index stash log entry for " + stash + " not found.");
				continue;
			}

			final List<LogEntry> parts = new ArrayList<LogEntry>();
			parts.add(worktree);
			parts.add(index);

			// The untracked entry is not always present
			if (parents.size() == 3) {
				final LogEntry untracked = findLog(logSource, (CommitId) parents.get(2));
				if (untracked == null) {
					log.debug("Untracked stash log entry for " + stash + " not found.");
				} else {
					parts.add(untracked);
				}
			}

			entriesByCommit.put(id, new StashEntry(baseId, stash, parts));
			// Ancestry maps the base commit to the stash, so several stashes made on one base
			// share a key.
			ancestry.put(baseId, id);

			// Map each part commit to its stash
			for (final LogEntry part : parts) {
				// The working-tree commit is itself a part, so it maps to its own stash id.
				stashByPart.put(part.getCommitId(), id);
			}
		}

		return new StashModel(entriesByCommit, stashByPart, ancestry);
	}

	private StashModel(@NotNull Map entriesByCommit, @NotNull Map stashByPart, @NotNull RefTree ancestry) {
		this.entriesByCommit = entriesByCommit;
		this.stashByPart = stashByPart;
		this.ancestry = ancestry;
	}

	@NotNull
	public Set getStashIds() {
		return entriesByCommit.keySet();
	}

	public TargetKey getStash(final CommitId id) {
		final StashEntry entry = (StashEntry) entriesByCommit.get(id);
		return entry != null ? entry.stash : null;
	}

	public CommitId getStashOf(@NotNull final CommitId id) {
		final CommitId stashId = (CommitId) stashByPart.get(id);
		if (stashId == null) {
			return null;
		}

		// Returns the base commit of the stash, not the stash id. For a part of stash S made on B,
		// the result is B.
		return ((StashEntry) Checks.notNull(entriesByCommit.get(stashId))).commit;
	}

	@NotNull
	public Collection getAncestors(@NotNull final CommitId stash) {
		// ancestry is keyed by base commits, so this returns the stash commits recorded for the
		// given id.
		return ancestry.get(stash);
	}

	@SuppressWarnings("unchecked")
	@NotNull
	public List getStashParts(@NotNull final CommitId stash) {
		StashEntry entry = (StashEntry) entriesByCommit.get(stash);
		if (entry == null) {
			return Collections.emptyList();
		} else {
			// The parts list is wrapped, not copied; it holds the worktree, the index and, when
			// found, the untracked entry.
			return Collections.unmodifiableList(entry.parts);
		}
	}

	private static LogEntry findLog(@NotNull final LogEntrySource source, final CommitId id) {
		try {
			// A RebaseException turns into null, so one unreadable commit skips its stash instead
			// of failing the whole load.
			return source.get(id);
		} catch (RebaseException e) {
			log.debug(e.getMessage());
			return null;
		}
	}

	/**
	 * The stashes of the loaded refs, newest first, named like "stash@{0}: On main: message".
	 */
	@NotNull
	private static List<TargetKey> stashKeys(@NotNull final RepositoryRefs refs) {
		final List<TargetKey> keys = new ArrayList<TargetKey>();
		for (final StashRef stash : refs.getStashes()) {
			keys.add(new TargetKey(stash.getCommitInfo(), stash.toString()));
		}
		return keys;
	}
}
