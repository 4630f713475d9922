/*
 * Holds a commit id as text and compares, hashes and prints instances by that text alone.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * A commit (Git) or changeset (Hg) id as lower-case hex; equal by id.
 */
public final class CommitId {
  private final String name;

  public CommitId(@NotNull String hex) {
    // Lower-cased once here, so "1A2B" and "1a2b" give equal ids with equal hash codes.
    this.name = hex.toLowerCase();
  }

  @NotNull
  public static CommitId of(@NotNull ObjectId id) {
    return new CommitId(id.name());
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CommitId && ((CommitId) obj).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
