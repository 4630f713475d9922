package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the git and hg operations.
 */
public final class Log2 {
  private static final Log LOG = Logs.getLog("norterex.operations");

  private Log2() {
  }

  public static void info(@NotNull String message) {
    LOG.info(message);
  }
}
