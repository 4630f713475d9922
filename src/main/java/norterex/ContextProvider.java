package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the filter context (parent shell) for dialogs.
 */
public interface ContextProvider {
  /**
   * Never null; dialogs take its shell as their parent.
   */
  @NotNull
  FilterContext getFilterContext();
}
