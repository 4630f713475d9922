package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The revision chosen in a revision list.
 */
public final class RevisionSelection {
  private final RevisionId revision;

  /**
   * Package-private, so code outside the package only receives these.
   */
  RevisionSelection(@NotNull RevisionId revision) {
    this.revision = revision;
  }

  @NotNull
  public RevisionId getRevision() {
    return revision;
  }
}
