package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A cherry-pick that git stopped, e.g. at conflicts.
 */
public final class CherryPickException extends RebaseException {
  /**
   * As a RebaseException it is caught wherever a stopped rebase is handled.
   */
  public CherryPickException(@NotNull String message) {
    super(message);
  }
}
