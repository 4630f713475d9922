/*
 * Wraps a commit's id as a Revision whose name and string form are both that id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit as the target of an operation.
 */
public final class CommitTarget implements Revision {
  private final String id;

  public CommitTarget(@NotNull CommitRef commit) {
    this.id = commit.getId();
  }

  @NotNull
  public String getId() {
    return id;
  }

  @NotNull
  @Override
  public String name() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}
