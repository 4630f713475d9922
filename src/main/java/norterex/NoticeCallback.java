package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the user picks an action of a notice that does not handle the action itself.
 */
public interface NoticeCallback {

  /**
   * Called on the GUI thread, before the notice's row is dismissed.
   */
  void onAction(@NotNull Notice notice, @NotNull String actionId);
}
