/*
 * Fixed English texts for the branch rename and stop-tracking dialogs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the branch dialogs.
 */
public final class Messages {
  private Messages() {
  }

  @NotNull
  public static String renameLabel() {
    return "New name:";
  }

  @NotNull
  public static String stopTrackingTitle() {
    return "Stop Tracking";
  }

  @NotNull
  public static String stopTrackingQuestion(@NotNull String branch, @NotNull String remoteBranch) {
    // Names the remote branch first. For example, branch "main" and remote "origin/main" give "Do
    // you want to stop tracking 'origin/main' with the branch 'main'?"
    return "Do you want to stop tracking '" + remoteBranch + "' with the branch '" + branch + "'?";
  }

  @NotNull
  public static String stopTrackingDetail() {
    return "The branch stays, but is no longer connected to the remote branch: it shows no ahead or behind counts and pull and push no longer default to it.";
  }

  @NotNull
  public static String stopTrackingYes() {
    return "Stop Tracking";
  }
}
