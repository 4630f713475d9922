package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the license dialogs.
 */
public final class DialogText {

  private DialogText() {
  }

  /**
   * The purchase link's text: for an existing license an update, otherwise a new license.
   */
  @NotNull
  public static String getLicenseText(boolean hasLicense) {
    // The text depends only on whether a license exists.
    return hasLicense ? "Purchase an update of your license" : "Purchase a license";
  }
}
