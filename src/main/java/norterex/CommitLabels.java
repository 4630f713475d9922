/*
 * Fixed English labels and tooltips for the commit navigation, log, change and history actions,
 * plus a formatter that renders a commit as its id followed by its subject in single quotes.
 */
package norterex;

public final class CommitLabels {

   public static String getCommitLabel() {
      return "Commit";
   }

   public static String getGoToLabel() {
      return "Go To";
   }

   public static String getNextCommitLabel() {
      return "Go to Next Commit";
   }

   public static String getPreviousCommitLabel() {
      return "Go to Previous Commit";
   }

   public static String getNextCommitTooltip() {
      return "Go to next commit.";
   }

   public static String getPreviousCommitTooltip() {
      return "Go to previous commit.";
   }

   public static String getPrecedingCommitLabel() {
      return "Go to Preceding Commit";
   }

   public static String getPrecedingCommitTooltip() {
      return "Go to preceding commit.";
   }

   public static String getFirstCommitLabel() {
      return "Go to First Commit";
   }

   public static String getFirstCommitTooltip() {
      return "Go to first commit.";
   }

   public static String getLastCommitLabel() {
      return "Go to Last Commit";
   }

   public static String getLastCommitTooltip() {
      return "Go to last commit.";
   }

   public static String getOpenLogLabel() {
      return "Open Log";
   }

   public static String getOpenLogTooltip() {
      return "Open log for selected commit.";
   }

   public static String getViewCommitLabel() {
      return "View Commit";
   }

   public static String getDocumentLabel() {
      return "Document";
   }

   public static String getLineHistoryLabel() {
      return "History of current line";
   }

   public static String getShowChangesLabel() {
      return "Show Changes";
   }

   public static String getShowChangesTooltip() {
      return "Show changes for currently selected commit";
   }

   public static String getUndoGoToLabel() {
      return "Undo Go To";
   }

   public static String getUndoSelectionTooltip() {
      return "Undo commit selection.";
   }

   /**
    * The commit's id (abbreviated for SHORT) and its subject in quotes.
    */
   public static String format(CommitInfo commit, CommitLabelFormat format) {
      // getName gives the textual id that SHORT truncates below.
      final String id = commit.getId().getName();
      // SHORT keeps at most the first 7 characters: a 40-character id yields 7, and an id shorter
      // than 7 is kept whole because of Math.min. Any other format, including null, keeps the full
      // id. The result then has the form id, a space, and the subject in single quotes.
      return (format == CommitLabelFormat.SHORT ? id.substring(0, Math.min(7, id.length())) : id) + " '" + commit.getSubject() + "'";
   }
}
