package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded state of a repository: refs, remotes, stashes, HEAD (Git) or branches and tags (Hg).
 */
public final class RepositoryRefs {

  /**
   * No refs, no HEAD and no current branch. isDetached is false, and every list is empty.
   */
  public static final RepositoryRefs EMPTY = new RepositoryRefs(Collections.emptyList(), Collections.emptyList(),
      Collections.emptyList(), null, null, null, Collections.emptyList(), null);

  private final List<CommitEntry> refs;
  private final List<RemoteEntry> remotes;
  private final List<StashRef> stashes;
  @Nullable
  private final GitFlowConfig gitFlowConfig;
  @Nullable
  private final CommitEntry head;
  @Nullable
  private final RefState currentBranch;
  private final List<RefInfo> hgRefs;
  @Nullable
  private final String hgCurrentBranch;

  public RepositoryRefs(@NotNull List<CommitEntry> refs, @NotNull List<RemoteEntry> remotes, @NotNull List<StashRef> stashes,
                        @Nullable GitFlowConfig gitFlowConfig, @Nullable CommitEntry head, @Nullable RefState currentBranch,
                        @NotNull List<RefInfo> hgRefs, @Nullable String hgCurrentBranch) {
    // Copied, then wrapped, so later changes to the caller's lists do not show, and the getters
    // return read-only lists.
    this.refs = Collections.unmodifiableList(new ArrayList<>(refs));
    this.remotes = Collections.unmodifiableList(new ArrayList<>(remotes));
    this.stashes = Collections.unmodifiableList(new ArrayList<>(stashes));
    this.gitFlowConfig = gitFlowConfig;
    this.head = head;
    this.currentBranch = currentBranch;
    this.hgRefs = Collections.unmodifiableList(new ArrayList<>(hgRefs));
    this.hgCurrentBranch = hgCurrentBranch;
  }

  /**
   * Git: HEAD, local branches, remote branches, tags and other refs.
   */
  @NotNull
  public List<CommitEntry> getRefs() {
    return refs;
  }

  @NotNull
  public List<RemoteEntry> getRemotes() {
    return remotes;
  }

  @NotNull
  public List<StashRef> getStashes() {
    return stashes;
  }

  @Nullable
  public GitFlowConfig getGitFlowConfig() {
    return gitFlowConfig;
  }

  /**
   * The HEAD entry (Git), null in an empty repository.
   */
  @Nullable
  public CommitEntry getHead() {
    return head;
  }

  /**
   * The checked-out local branch (Git); null when detached or unborn.
   */
  @Nullable
  public RefState getCurrentBranch() {
    return currentBranch;
  }

  public boolean isDetached() {
    // Detached only when a HEAD entry exists and links to no branch. An empty repository with no
    // head is not detached.
    return head != null && RefState.NONE.equals(head.getLink().getTarget());
  }

  /**
   * Hg: the named branches, then the tags.
   */
  @NotNull
  public List<RefInfo> getHgRefs() {
    return hgRefs;
  }

  /**
   * Hg: the branch of the working copy.
   */
  @Nullable
  public String getHgCurrentBranch() {
    return hgCurrentBranch;
  }

  /**
   * Hg: adds the local branches and the remote branches.
   */
  public void collect(@NotNull List<LocalBranch> local, @NotNull List<RemoteBranch> remote) {
    // Keeps the order of hgRefs and skips entries of any other type. It appends to the given
    // lists, which must be modifiable.
    for (RefInfo ref : hgRefs) {
      if (ref instanceof LocalBranch) {
        local.add((LocalBranch) ref);
      }
      else if (ref instanceof RemoteBranch) {
        remote.add((RemoteBranch) ref);
      }
    }
  }
}
