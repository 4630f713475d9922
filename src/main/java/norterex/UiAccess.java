package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * GUI access of a window from any thread.
 */
public interface UiAccess {

  @NotNull
  FilterContext getFilterContext();

  /** Runs the runnable on the GUI thread later, unless the window has closed by then. */
  void asyncExec(@NotNull Runnable runnable);
}
