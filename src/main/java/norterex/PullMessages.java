/*
 * Keeps the fixed English texts of the pull and fetch dialogs in one place. Each method returns a
 * constant, except fetchQuestion, which puts the branch name in quotes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of pull and fetch.
 */
final class PullMessages {
  private PullMessages() {
  }

  static String title() {
    return "Pull";
  }

  static String fetchTitle() {
    return "Fetch";
  }

  static String fetchQuestion(@NotNull String branch) {
    return "'" + branch + "' is being rebased. Do you want to fetch instead of pulling?";
  }

  static String yesLabel() {
    return "Fetch";
  }

  static String noLabel() {
    return "Cancel";
  }

  static String noRemoteTitle() {
    return "No remote repository has been found.";
  }

  static String noRemoteMessage() {
    return "You first need to add a remote repository to pull from.";
  }

  static String notFetched() {
    return "Pull: nothing fetched";
  }

  /**
   * This returns the same text as title().
   */
  static String noConflicts() {
    return "Pull";
  }

  static String unchanged() {
    return "Pull: fetched";
  }

  /**
   * The two choices label the pull's outcome, merged or rebased, matching the two actions in the
   * pull code.
   */
  static String firstChoice() {
    return "Pull: merged";
  }

  static String secondChoice() {
    return "Pull: rebased";
  }
}
