package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the repository commands (logger norterex.commands).
 */
public final class CommandLog {
  private static final Log LOG = Logs.getLog("norterex.commands");
  /** Names in the order the lists show them. */
  public static final java.util.Comparator<String> STRING_ORDER = String.CASE_INSENSITIVE_ORDER;

  private CommandLog() {
  }

  public static void info(@NotNull String message) {
    LOG.info(message);
  }
}
