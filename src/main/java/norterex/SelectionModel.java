package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The key of a commit row to select in a log (a commit id as selection target).
 */
public final class SelectionModel {
  private final CommitId commitId;

  /**
   * Equality and hash come from the commit id, so two models of one commit are equal keys.
   */
  public SelectionModel(@NotNull CommitId commitId) {
    this.commitId = commitId;
  }

  /**
   * Always a new instance; nothing is cached.
   */
  @NotNull
  public static SelectionModel of(@NotNull CommitId commitId) {
    return new SelectionModel(commitId);
  }

  @NotNull
  public CommitId getCommitId() {
    return commitId;
  }

  /**
   * The commit id as git takes it on the command line.
   */
  @NotNull
  public String getName() {
    return commitId.getName();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SelectionModel && ((SelectionModel)obj).commitId.equals(commitId);
  }

  @Override
  public int hashCode() {
    return commitId.hashCode();
  }

  @Override
  public String toString() {
    return commitId.toString();
  }
}
