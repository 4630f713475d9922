package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something git resolves to a commit: a ref (RefState) or a plain commit (CommitTarget).
 */
public interface Revision {
  /**
   * The name git takes on its command line, e.g. "main", "origin/main" or a commit id.
   */
  @NotNull
  String getName();
}
