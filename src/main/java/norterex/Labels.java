package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labels of actions as menus show them.
 */
public final class Labels {
  private Labels() {
  }

  /**
   * "Switch Branch": it asks before switching.
   */
  @NotNull
  public static String getSwitchBranchText(@Nullable Shell shell) {
    return "Switch Branch...";
  }
}
