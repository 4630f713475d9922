package norterex;

/**
 * Labels shared by several dialogs.
 */
public final class Labels extends TextBundle {
  public static String getRememberText() {
    return "Remember as default";
  }
}
