package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told of the events of a repository view.
 */
public interface EventListener {
  void fireEvent(@NotNull StatusEvent event);

  void fireChange(@NotNull ChangeEvent event);

  void fireNotice(@NotNull NoticeEvent event);

  /**
   * Like fireEvent, but also names the context where the event happened.
   */
  void fireEventWith(@NotNull StatusEvent event, @NotNull EventContext context);
}
