package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the refs, ref infos, stashes and optional GitFlow rules that one tree build reads.
 */
final class RefSnapshot {
    private final List refs;
    private final List refInfos;
    private final List stashes;
    /**
     * May be null; the tree builder then skips all GitFlow grouping.
     */
    private final GitFlowConfig refRules;

    public RefSnapshot(@NotNull List refs, @NotNull List refInfos,
                       @NotNull List stashes, GitFlowConfig refRules) {
        this.stashes = stashes;
        this.refRules = refRules;

        // Refs and refInfos are copied, so later changes to the caller's lists do not show here;
        // stashes are kept as the list passed in.
        this.refs = new ArrayList(refs);
        this.refInfos = new ArrayList(refInfos);
    }

    public List getRefs() {
        // Read-only views; callers cannot change the stored lists through them.
        return Collections.unmodifiableList(refs);
    }

    public List getRefInfos() {
        return Collections.unmodifiableList(refInfos);
    }

    public List getStashes() {
        return Collections.unmodifiableList(stashes);
    }

    public GitFlowConfig getRefRules() {
        return refRules;
    }
}
