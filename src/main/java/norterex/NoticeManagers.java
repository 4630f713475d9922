package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the notice manager of the application.
 */
public final class NoticeManagers {

  private NoticeManagers() {
  }

  /**
   * @param settings remembers which read-once notices the user has seen
   */
  @NotNull
  public static NoticeManager create(@NotNull NoticeSettings settings) {
    // Each call gives a new manager with its own pending and shown notices.
    return new NoticeManager(settings);
  }
}
