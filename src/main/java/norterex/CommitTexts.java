package norterex;

/**
 * Texts of the dialog that asks which parent of a merge commit to cherry-pick the changes from.
 */
public final class CommitTexts extends TextBundle {
  public static String getTitle() {
    return "Cherry-Pick a Merge Commit";
  }

  public static String getDialogTitle() {
    return "Cherry-Pick";
  }

  public static String getDialogMessage() {
    return "The commit is a merge commit. Select the parent whose changes the commit brought in relative to it.";
  }

  /**
   * The two ways to confirm: cherry-pick only, or cherry-pick and then commit.
   */
  public static String getPrimaryCheckLabel() {
    return "Cherry-Pick";
  }

  public static String getSecondaryCheckLabel() {
    return "Cherry-Pick and Commit";
  }
}
