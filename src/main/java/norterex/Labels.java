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

  /**
   * The text as a menu label: an '&' shows as itself instead of marking a mnemonic.
   */
  public static String of(String text) {
    return text.replace("&", "&&");
  }
}
