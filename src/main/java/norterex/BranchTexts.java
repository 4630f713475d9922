package norterex;

/**
 * Texts of the dialog that asks which parent of a merge commit to reverse the changes against.
 */
public final class BranchTexts extends TextBundle {
  /**
   * Every text here is a fixed literal. The window title and the dialog title differ, and the two
   * labels name the two ways to run the revert.
   */
  public static String getTitle() {
    return "Reverse a Merge Commit";
  }

  public static String getDialogTitle() {
    return "Revert";
  }

  public static String getDialogMessage() {
    return "The commit is a merge commit. Select the parent to reverse its changes against.";
  }

  public static String getPrimaryCheckLabel() {
    return "Revert";
  }

  public static String getSecondaryCheckLabel() {
    return "Revert and Commit";
  }
}
