package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The change a Mercurial working copy stands on.
 */
public final class RepositoryNode {
  private final LocalRepository root;
  private final ChangeKind kind;

  RepositoryNode(@NotNull LocalRepository root, @NotNull ChangeKind kind) {
    this.root = root;
    this.kind = kind;
  }

  /**
   * The change the working copy of the repository stands on, read again from its files; none for a
   * repository without a changeset.
   */
  @NotNull
  static Set<RepositoryNode> collect(@NotNull LocalRepository repository, @NotNull TaskContext environment) {
    // The head is read again from the working copy each time; null for a repository without a
    // changeset, which gives the empty set.
    final BranchHeadImpl head = new WorkingState(repository).getHead();
    // At most one node.
    return head != null ? Collections.singleton(head.getChange()) : Collections.emptySet();
  }

  @NotNull
  public LocalRepository getRoot() {
    return root;
  }

  @NotNull
  public ChangeKind getKind() {
    return kind;
  }
}
