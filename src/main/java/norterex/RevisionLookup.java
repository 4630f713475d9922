/*
 * Holds the revision list passed to the constructor and returns that same list from getRevisions.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The revisions a dialog selects first.
 */
public final class RevisionLookup {
  private final List<RevisionInfo> revisions;

  public RevisionLookup(@NotNull List<RevisionInfo> revisions) {
    this.revisions = revisions;
  }

  @NotNull
  public List<RevisionInfo> getRevisions() {
    return revisions;
  }
}
