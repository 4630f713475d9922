package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told on the GUI thread of the result of background work.
 */
public interface ResultCallback<T> {
  /**
   * Runs on the GUI thread with a non-null result.
   */
  void onResult(@NotNull T result);
}
