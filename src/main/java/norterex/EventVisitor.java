package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Visits broadcasters, going in or coming back.
 */
public interface EventVisitor {
  void accept(@NotNull EventBroadcaster broadcaster);

  /**
   * The counterpart of accept, called when coming back from the broadcaster.
   */
  void acceptBack(@NotNull EventBroadcaster broadcaster);
}
