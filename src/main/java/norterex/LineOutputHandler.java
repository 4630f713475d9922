/*
 * Wraps a CommandListener so that each standard-output line of a started command passes through
 * the overridable onLine. Error lines, command output and finishing go straight to the wrapped
 * session.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Passes a command's output to a listener line by line through onLine, which subclasses may
 * intercept.
 */
public class LineOutputHandler implements CommandListener {
  protected static final Log LOG = Logs.getLog("norterex.command.output");

  private final CommandListener listener;
  /**
   * Holds the handler of the most recently started session. Before any command starts, it is
   * CommandSession.NONE's handler.
   */
  private TaskParams handler = CommandSession.NONE.getHandler();

  public LineOutputHandler(@NotNull CommandListener listener) {
    this.listener = listener;
  }

  /**
   * A line of standard output; passed on to the listener.
   */
  public void onLine(@NotNull String line) {
    handler.logLine(line);
  }

  @NotNull
  @Override
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    final CommandSession session = listener.commandStarted(commandLine, directory);
    handler = session.getHandler();
    // Routing output lines through onLine lets an override see them. Error lines and
    // getCommandOutput still read the wrapped session's handler directly.
    final TaskParams lines = new TaskParams() {
      @Override
      public void logLine(String line) {
        onLine(line);
      }

      @Override
      public void logError(String line) {
        session.getHandler().logError(line);
      }

      @NotNull
      @Override
      public CommandOutput getCommandOutput() {
        return session.getHandler().getCommandOutput();
      }
    };
    // The returned session only swaps in the intercepting handler and forwards finishCommand
    // unchanged.
    return new CommandSession() {
      @NotNull
      @Override
      public TaskParams getHandler() {
        return lines;
      }

      @Override
      public void finishCommand(String message, boolean failed) {
        session.finishCommand(message, failed);
      }
    };
  }
}
