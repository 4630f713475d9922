package norterex;

/**
 * Texts of the cherry-pick.
 */
public final class CherryPickLabels {
  private CherryPickLabels() {
  }

  public static String getTitle() {
    // This is the same text as CherryPickService's label when there is no current ref.
    return "Cherry-Pick";
  }
}
