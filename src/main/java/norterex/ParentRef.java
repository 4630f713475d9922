/*
 * Wraps a single SelectionModel given at construction and hands it back unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A parent of a commit.
 */
public final class ParentRef {
  private final SelectionModel id;

  public ParentRef(@NotNull SelectionModel id) {
    this.id = id;
  }

  @NotNull
  public SelectionModel getId() {
    return id;
  }
}
