package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Labels shared by several dialogs.
 */
public final class Labels extends TextBundle {
  /**
   * "Switch Branch": it asks before switching.
   */
  public static String getSwitchBranchText(Shell shell) {
    return "Switch Branch...";
  }

  public static String getRememberText() {
    return "Remember as default";
  }
}
