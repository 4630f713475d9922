package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit as revision, by its id.
 */
public final class CommitTarget implements Revision {
  private final CommitId id;

  public CommitTarget(@NotNull CommitId id) {
    this.id = id;
  }

  @NotNull
  public CommitId getId() {
    return id;
  }

  @NotNull
  @Override
  public String getName() {
    return id.getName();
  }

  @Override
  public String toString() {
    return id.getName();
  }
}
