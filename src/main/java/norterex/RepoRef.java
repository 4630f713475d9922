package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision of a Mercurial repository by its changeset id.
 */
public final class RepoRef {
  private final String id;

  public RepoRef(@NotNull String id) {
    // The id is kept as given; it is not checked here.
    this.id = id;
  }

  @NotNull
  public String getId() {
    return id;
  }
}
