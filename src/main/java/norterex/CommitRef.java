/*
 * Wraps a full commit id string; equality, hash code and printed form all use that string exactly
 * as given, with no case change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit by its full id.
 */
public final class CommitRef {
  private final String id;

  public CommitRef(@NotNull String id) {
    this.id = id;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CommitRef && ((CommitRef)obj).id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
