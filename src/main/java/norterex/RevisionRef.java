/*
 * Wraps a selection model as a ref that is named by the model's commit id. Two refs are equal when
 * their models are equal, and the hash code follows the model's hash code.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A bare commit to push, named by its id.
 */
public final class RevisionRef implements Ref {
  private final SelectionModel commit;

  public RevisionRef(@NotNull SelectionModel commit) {
    this.commit = commit;
  }

  @NotNull
  public SelectionModel getCommit() {
    return commit;
  }

  @NotNull
  @Override
  public String getName() {
    return commit.getCommitId().getName();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RevisionRef && ((RevisionRef) obj).commit.equals(commit);
  }

  @Override
  public int hashCode() {
    return commit.hashCode();
  }
}
