package norterex;

/**
 * Texts of the rebase.
 */
public final class RebaseLabels {
  /**
   * Holds only static texts; never instantiated.
   */
  private RebaseLabels() {
  }

  public static String getTitle() {
    return "Rebase";
  }
}
