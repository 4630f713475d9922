package norterex;

/**
 * Titles of the dialogs of the branch and remote operations.
 */
final class DialogTitles {
  private DialogTitles() {
  }

  /**
   * Fixed English titles; nothing is translated here.
   */
  static String push() {
    return "Push";
  }

  static String branch() {
    return "Branch";
  }
}
