package norterex;

/**
 * Titles of the commit attributes, shared by the log's columns and the ref tooltips.
 */
final class CommitColumnNames {
  private CommitColumnNames() {
  }

  /**
   * Plain titles used by both the log columns and the ref tooltips, so a change here shows in
   * both.
   */
  static String getDateColumn() {
    return "Author Date";
  }

  static String getMessageColumn() {
    return "Message";
  }

  static String getAuthorColumn() {
    return "Author";
  }

  static String getAuthorEmailColumn() {
    return "Author (Email)";
  }

  static String getCommitDateColumn() {
    return "Commit Date";
  }

  static String getCommitterColumn() {
    return "Committer";
  }

  static String getCommitterEmailColumn() {
    return "Committer (Email)";
  }

  static String getIdColumn() {
    return "SHA";
  }
}
