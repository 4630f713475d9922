package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The outcome of work done off the GUI thread, completed on the GUI thread (show it, update views).
 */
public interface TaskResult {
  /**
   * Called on the GUI thread, so it may touch widgets directly.
   */
  void complete(@NotNull FilterContext context);
}
