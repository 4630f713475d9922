/*
 * Supplies the fixed title and description shown by the cherry-pick dialog.
 */
package norterex;

public final class CherryPickTexts extends TextBundle {

  public static String getTitle() {
    return "Cherry-pick a revision";
  }

  public static String getDescription() {
    return "Select the revision to cherry-pick to your working directory.";
  }

}
