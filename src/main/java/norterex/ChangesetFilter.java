package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which files of a changeset's status are taken.
 */
public interface ChangesetFilter {
  /**
   * True keeps the file; false leaves it out.
   */
  boolean accept(@NotNull RefConstants path);
}
