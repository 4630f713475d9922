package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A window that runs operations: through its action handler, with access to its GUI.
 */
public interface OperationHost {

  @NotNull
  ActionHandler getActionHandler();

  @NotNull
  UiAccess getUiAccess();

  @NotNull
  FilterContext getFilterContext();
}
