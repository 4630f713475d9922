package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a longer git operation (e.g. a rebase) reports: the commands it runs, and its own messages.
 */
public interface Messenger extends CommandListener {
  /**
   * The operation's own messages, apart from the commands reported through CommandListener.
   */
  void say(@NotNull String message);
}
