/*
 * Holds remote and local entries, stashes and an enabled flag. The stash list is kept as passed,
 * so later changes by the caller show through getStashes and the stash queries. Every query only
 * reads these lists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the given entries into local and remote groups once, at construction.
 */
public final class HistoryFilter {
    /**
     * Shared disabled instance with no entries and no stashes; pickSingle on it always returns
     * null.
     */
    public static final HistoryFilter EMPTY = new HistoryFilter(false, Collections.emptyList(), Collections.emptyList());
    private final boolean enabled;
    private final List localEntries;
    private final List remoteEntries;
    private final List stashes;

    public HistoryFilter(boolean enabled, List entries, List stashes) {
        if (entries == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (stashes == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.enabled = enabled;
        this.stashes = stashes;
        this.localEntries = new ArrayList();
        this.remoteEntries = new ArrayList();
        // An entry reporting isRemote goes to the remote list whatever isLocal says. Any other
        // entry must report isLocal, or Checks.check fails.
        for (RemoteEntry e : (List<RemoteEntry>) entries) {
            if (e.isRemote()) {
                this.remoteEntries.add(e);
            } else {
                Checks.check(e.isLocal());
                this.localEntries.add(e);
            }
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean hasEntries() {
        return this.localEntries.size() > 0 || this.remoteEntries.size() > 0;
    }

    public boolean hasLocalEntries() {
        return this.localEntries.size() > 0;
    }

    /**
     * Example: with one local and two remote entries, (true, false) gives the local entry and
     * (true, true) gives null, since three candidates are not a single one.
     */
    public RemoteEntry pickSingle(boolean includeLocal, boolean includeRemote) {
        List entries = new ArrayList();
        if (includeLocal) {
            entries.addAll(this.localEntries);
        }
        if (includeRemote) {
            entries.addAll(this.remoteEntries);
        }
        if (entries.size() == 1) {
            return (RemoteEntry) entries.get(0);
        }
        return null;
    }

    public boolean hasStashes() {
        return this.stashes.size() > 0;
    }

    /**
     * Unlike the other accessors this does not check size, so an empty stash list throws;
     * check hasStashes first.
     */
    public StashRef firstStash() {
        return (StashRef) this.stashes.get(0);
    }

    public List getStashes() {
        return Collections.unmodifiableList(this.stashes);
    }
}
