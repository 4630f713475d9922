package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the refs, remotes, stashes and optional GitFlow configuration that one tree build reads.
 */
final class RefSnapshot {
    private final List refs;
    private final List remotes;
    private final List stashes;
    /**
     * May be null; the tree builder then skips all GitFlow grouping.
     */
    private final GitFlowConfig gitFlowConfig;

    public RefSnapshot(@NotNull List refs, @NotNull List remotes,
                       @NotNull List stashes, GitFlowConfig gitFlowConfig) {
        this.stashes = stashes;
        this.gitFlowConfig = gitFlowConfig;

        // Refs and remotes are copied, so later changes to the caller's lists do not show here;
        // stashes are kept as the list passed in.
        this.refs = new ArrayList(refs);
        this.remotes = new ArrayList(remotes);
    }

    public List getRefs() {
        // Read-only views; callers cannot change the stored lists through them.
        return Collections.unmodifiableList(refs);
    }

    public List getRemotes() {
        return Collections.unmodifiableList(remotes);
    }

    public List getStashes() {
        return Collections.unmodifiableList(stashes);
    }

    public GitFlowConfig getGitFlowConfig() {
        return gitFlowConfig;
    }
}
