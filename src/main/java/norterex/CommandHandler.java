package norterex;

import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Carries out the requests the command server receives from later starts of the program: opening a
 * repository (project, log, blame) and, in non-release builds, exiting. The work is handed to the
 * GUI thread; the answer only says whether the request was accepted.
 */
final class CommandHandler {

  /**
   * Not a LaunchCommand name; it is checked before valueOf, so it is never reported as unknown.
   */
  static final String EXIT = "exit";

  private static final Log LOG = Logs.getLog("norterex.server");

  private final StatisticsProvider statisticsProvider;
  private final ProjectWindows projectWindows;
  private final ProjectWindows commandWindows;
  private final CommandContext commandContext;
  private final RepositoryOpener repositoryOpener;
  private final ExecutorService executor;

  /**
   * @param projectWindows   opens project windows
   * @param commandWindows   runs the log and blame commands
   * @param repositoryOpener opens the Git repositories named by requests (kept for the log and
   *                         blame windows, which read the repository)
   * @param executor         background threads for those windows
   */
  CommandHandler(@NotNull StatisticsProvider statisticsProvider, @NotNull ProjectWindows projectWindows,
                 @NotNull ProjectWindows commandWindows, @NotNull CommandContext commandContext,
                 @NotNull RepositoryOpener repositoryOpener, @NotNull ExecutorService executor) {
    this.statisticsProvider = statisticsProvider;
    this.projectWindows = projectWindows;
    this.commandWindows = commandWindows;
    this.commandContext = commandContext;
    this.repositoryOpener = repositoryOpener;
    this.executor = executor;
  }

  /**
   * Called on a server thread.
   *
   * @param command a LaunchCommand name or "exit"
   * @param path    the path of the request, null for none
   * @return null when accepted, else the reason for refusing
   */
  @Nullable
  String handle(@NotNull String command, @Nullable String path) {
    LOG.info("Received command '" + command + "'" + (path != null ? " for " + path : ""));
    if (EXIT.equals(command)) {
      // Release builds refuse before counting, so the statistic counts only accepted exits.
      if (ListenerNames.isReleaseBuild()) {
        return "exit is not accepted by release builds";
      }
      statisticsProvider.getStatistics().increment("server.exit");
      // Runs later on the GUI thread; returning null only means the request was queued.
      commandContext.getTaskQueue().execute(projectWindows::exit);
      return null;
    }

    final LaunchCommand launchCommand;
    try {
      // Enum.valueOf matches the exact constant name, case included.
      launchCommand = LaunchCommand.valueOf(command);
    }
    catch (IllegalArgumentException e) {
      return "unknown command '" + command + "'";
    }
    // Counted only after the name parsed, so unknown commands leave no statistic.
    statisticsProvider.getStatistics().increment("server." + launchCommand.name());

    // Without a path every command, log and blame included, opens a project window instead.
    if (launchCommand == LaunchCommand.project || path == null) {
      commandContext.getTaskQueue().execute(() -> projectWindows.openProject(path));
    }
    else {
      // Here path is never null, because that case went to openProject.
      commandContext.getTaskQueue().execute(
        () -> commandWindows.performCommand(path, launchCommand, new LogProgressMonitor(launchCommand)));
    }
    return null;
  }

  /**
   * Progress of a command from outside goes to the log; there is no splash screen for it.
   */
  private static final class LogProgressMonitor implements ProgressMonitor {
    private final LaunchCommand command;

    LogProgressMonitor(@NotNull LaunchCommand command) {
      this.command = command;
    }

    @Override
    public void setMessage(@NotNull String message) {
      LOG.debug(command + ": " + message);
    }

    @Override
    public void setProgress(int done, int total) {
      // Each step goes to trace level, the messages to debug, so progress stays out of the normal
      // log.
      LOG.trace(command + ": " + done + "/" + total);
    }
  }
}
