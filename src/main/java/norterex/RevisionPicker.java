package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the revisions a dialog for the commit selects first.
 */
public interface RevisionPicker {
  /**
   * Must not return null; an empty list preselects nothing.
   */
  @NotNull
  RevisionLookup getLookup(@NotNull CommitData commit);
}
