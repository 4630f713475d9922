/*
 * Fixed English texts for the action that marks Mercurial merge conflicts resolved: its title and
 * progress text, the message and details shown when no conflicts remain, and the confirmation
 * dialog's question, hint and button label. Each method returns a constant.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the Mercurial action that marks merge conflicts resolved.
 */
final class MergeMessages {
  private MergeMessages() {
  }

  @NotNull
  static String title() {
    return "Resolve";
  }

  @NotNull
  static String text() {
    return "Marking conflicts resolved";
  }

  @NotNull
  static String failedMessage() {
    return "There are no unresolved conflicts.";
  }

  @NotNull
  static String failedDetails() {
    return "All files of the merge have been marked resolved; commit the merge.";
  }

  @NotNull
  static String dialogMessage() {
    return "Mark these files as resolved?";
  }

  @NotNull
  static String dialogDetails() {
    return "Make sure the conflict markers have been removed from the files:";
  }

  @NotNull
  static String dialogOption() {
    return "Mark Resolved";
  }
}
