package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows what went wrong in work the user did not start directly.
 */
public interface ErrorHandler {
  /**
   * Only a message is passed; no exception goes along.
   */
  void handleError(@NotNull String message);
}
