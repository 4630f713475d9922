package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Mercurial changeset by its id.
 */
public final class RevisionId {
  private final String id;

  public RevisionId(@NotNull String id) {
    this.id = id;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}
