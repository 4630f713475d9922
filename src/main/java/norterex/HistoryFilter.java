package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the given entries into local (plain) and remote (annotated) groups once, at construction.
 */
public final class HistoryFilter {
    public static final HistoryFilter EMPTY = new HistoryFilter(false, Collections.emptyList(), Collections.emptyList());
    private final boolean enabled;
    private final List plainEntries;
    private final List annotatedEntries;
    private final List annotations;

    public HistoryFilter(boolean enabled, List entries, List annotations) {
        if (entries == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (annotations == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.enabled = enabled;
        this.annotations = annotations;
        this.plainEntries = new ArrayList();
        this.annotatedEntries = new ArrayList();
        for (RemoteEntry e : (List<RemoteEntry>) entries) {
            if (e.isRemote()) {
                this.annotatedEntries.add(e);
            } else {
                // Every entry must be either remote or local; one that is neither fails here.
                Checks.check(e.isLocal());
                this.plainEntries.add(e);
            }
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean hasEntries() {
        return this.plainEntries.size() > 0 || this.annotatedEntries.size() > 0;
    }

    public boolean hasPlainEntries() {
        return this.plainEntries.size() > 0;
    }

    /**
     * Null unless the chosen groups together hold exactly one entry; with both flags false the
     * result is always null.
     */
    public RemoteEntry pickSingle(boolean includeBaseName, boolean includeVersion) {
        List entries = new ArrayList();
        if (includeBaseName) {
            entries.addAll(this.plainEntries);
        }
        if (includeVersion) {
            entries.addAll(this.annotatedEntries);
        }
        if (entries.size() == 1) {
            return (RemoteEntry) entries.get(0);
        }
        return null;
    }

    public boolean hasAnnotations() {
        return this.annotations.size() > 0;
    }

    /**
     * Unlike the other accessors this does not check size, so an empty annotation list throws;
     * check hasAnnotations first.
     */
    public StashRef firstAnnotation() {
        return (StashRef) this.annotations.get(0);
    }

    public List getAnnotations() {
        return Collections.unmodifiableList(this.annotations);
    }
}
