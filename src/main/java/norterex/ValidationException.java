package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Why a dialog's input can't be confirmed yet.
 */
public final class ValidationException extends Exception {
  public ValidationException(@NotNull String message) {
    super(message);
  }
}
