package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A window whose selection dialogs and views use: its filter context (dialog parent) and display.
 */
public interface SelectionHost {

  @NotNull
  FilterContext getFilterContext();

  /**
   * The display whose thread owns this window's widgets.
   */
  @NotNull
  Display getDisplay();
}
