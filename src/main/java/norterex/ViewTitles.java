package norterex;

/**
 * Titles of views.
 */
final class ViewTitles {
  /**
   * Static helpers only; the private constructor prevents instances.
   */
  private ViewTitles() {
  }

  static String getLogTitle() {
    return "Log";
  }
}
