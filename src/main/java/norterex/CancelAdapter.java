package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a walker poll a task's {@link CancelCheck}.
 */
public final class CancelAdapter {
  private final CancelCheck cancelCheck;

  public CancelAdapter(@NotNull CancelCheck cancelCheck) {
    this.cancelCheck = cancelCheck;
  }

  /**
   * Asks the check on every call; nothing is cached.
   */
  public boolean isCancelled() {
    return cancelCheck.isCancelled();
  }
}
