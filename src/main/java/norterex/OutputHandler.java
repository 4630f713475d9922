package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes a git command's output on to a listener; output lines that a progress label knows become
 * progress. Subclasses may name what an exit code means.
 */
public class OutputHandler implements CommandListener {
  private final CommandListener listener;
  private final ProgressLabel[] labels;

  public OutputHandler(@NotNull CommandListener listener, @NotNull ProgressLabel... labels) {
    this.listener = listener;
    this.labels = labels;
  }

  /**
   * What the exit code means, or null when it has no particular meaning.
   */
  @Nullable
  public String messageFor(int returnCode) {
    return null;
  }

  @NotNull
  @Override
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    final CommandSession session = listener.commandStarted(commandLine, directory);
    if (labels.length == 0) {
      return session;
    }
    final TaskParams handler = session.getHandler();
    final TaskParams labelled = new TaskParams() {
      @Override
      public void logLine(String line) {
        for (ProgressLabel label : labels) {
          label.accept(line);
        }
        handler.logLine(line);
      }

      @Override
      public void logError(String line) {
        handler.logError(line);
      }

      @NotNull
      @Override
      public CommandOutput getKind() {
        return handler.getKind();
      }
    };
    return new CommandSession() {
      @NotNull
      @Override
      public TaskParams getHandler() {
        return labelled;
      }

      @Override
      public void finishCommand(String message, boolean failed) {
        session.finishCommand(message, failed);
      }
    };
  }
}
