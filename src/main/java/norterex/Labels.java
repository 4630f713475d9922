package norterex;

/**
 * Labels shared by several dialogs.
 */
public final class Labels extends TextBundle {
  public static String getRememberText() {
    return "Remember as default";
  }

  /**
   * The text as a menu label: an '&' shows as itself instead of marking a mnemonic.
   */
  public static String of(String text) {
    return text.replace("&", "&&");
  }
}
