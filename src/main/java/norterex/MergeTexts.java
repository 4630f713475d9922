package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Title and option labels of the Git merge dialogs.
 */
public final class MergeTexts {
  private MergeTexts() {
  }

  @NotNull
  public static String getTitle() {
    return "Merge";
  }

  /**
   * The question for merging what the description names, e.g. "branch 'main'".
   */
  @NotNull
  public static String quote(@NotNull String description) {
    // For example, "branch 'main'" gives "How do you want to merge branch 'main'?".
    return "How do you want to merge " + description + "?";
  }

  @NotNull
  public static String getFastForwardOption() {
    return "Fast-Forward";
  }

  @NotNull
  public static String getMergeOption() {
    return "Create Merge-Commit";
  }

  /**
   * Labels the choice that merges into the working tree without committing.
   */
  @NotNull
  public static String getSquashOption() {
    return "Merge to Working Tree";
  }
}
