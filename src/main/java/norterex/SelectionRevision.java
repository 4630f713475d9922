/*
 * Wraps a selected commit as a Revision whose name and text are both the commit id in the form git
 * takes on the command line.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit as revision.
 */
public final class SelectionRevision implements Revision {
  private final SelectionModel commit;

  public SelectionRevision(@NotNull SelectionModel commit) {
    this.commit = commit;
  }

  @NotNull
  public SelectionModel getCommit() {
    return commit;
  }

  @NotNull
  @Override
  public String name() {
    return commit.getName();
  }

  @Override
  public String toString() {
    return commit.getName();
  }
}
