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
    // The shell is not used; every window gets the same text.
    return "Switch Branch...";
  }

  /**
   * The label of an action that asks for more before it runs: "Delete...".
   */
  public static String withEllipsis(String label) {
    return label + "...";
  }

  /**
   * A progress message as shown while the step runs: "Deleting file x...".
   */
  public static String progressMessage(String message) {
    // The same form as withEllipsis: the message plus "...".
    return withEllipsis(message);
  }

  public static String getRememberText() {
    return "Remember as default";
  }

  /**
   * The text as a menu label: an '&' shows as itself instead of marking a mnemonic.
   */
  public static String of(String text) {
    // Example: "Save & Close" becomes "Save && Close", which SWT shows with a single '&'.
    return text.replace("&", "&&");
  }
}
