package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Points at a changeset, e.g. where a log to choose from starts.
 */
public final class ChangesetRef {
  private final RevisionId revision;

  private ChangesetRef(@NotNull RevisionId revision) {
    this.revision = revision;
  }

  /**
   * The only way to build one; the revision is kept as given.
   */
  @NotNull
  public static ChangesetRef of(@NotNull RevisionId revision) {
    return new ChangesetRef(revision);
  }

  @NotNull
  public RevisionId getRevision() {
    return revision;
  }
}
