/*
 * Pairs a commit with its parents. The parent list is stored and returned exactly as passed, so
 * later changes to it show through.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit met on a walk, with its parents.
 */
public final class WalkNode {
  private final SelectionModel commit;
  private final List<SelectionModel> parents;

  public WalkNode(@NotNull SelectionModel commit, @NotNull List<SelectionModel> parents) {
    this.commit = commit;
    this.parents = parents;
  }

  @NotNull
  public SelectionModel getCommit() {
    return commit;
  }

  @NotNull
  public List<SelectionModel> getParents() {
    return parents;
  }
}
