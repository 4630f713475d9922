package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the JVM exits (Runtime.addShutdownHook) and saves what the application context holds.
 */
final class ShutdownHook extends Thread {

  private final NorteRexApp owner;
  private final AppContext app;

  ShutdownHook(@NotNull NorteRexApp owner, @NotNull AppContext app) {
    super("shutdown");
    this.owner = owner;
    this.app = app;
  }

  @Override
  public void run() {
    try {
      // Runtime exceptions are logged, so a failing save ends the hook with a log entry during
      // exit.
      app.shutdown();
    }
    catch (RuntimeException e) {
      Logs.getLog("norterex.system").error("Shutdown failed", e);
    }
  }
}
