package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a job done off the GUI thread shows afterwards, on the GUI thread.
 */
public interface UiResult {
  /**
   * Runs on the GUI thread, so it may use the widgets of the given context.
   */
  void apply(@NotNull FilterContext uiContext);
}
