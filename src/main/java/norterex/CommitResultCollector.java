/*
 * Listens to commands and gathers every output line and error line, plus the message of each
 * failed command, into one list in arrival order. dumpTo later passes that list to a Messenger one
 * line at a time.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps what a command wrote, to be passed on only when it matters.
 */
final class CommitResultCollector implements CommandListener {
  private final List<String> lines = new ArrayList<>();

  @NotNull
  @Override
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    final TaskParams handler = new TaskParams() {
      @Override
      public void logLine(String line) {
        lines.add(line);
      }

      @Override
      public void logError(String line) {
        lines.add(line);
      }

      @NotNull
      @Override
      public CommandOutput getCommandOutput() {
        // Command output itself is not collected; the handler defers to that of
        // CommandSession.NONE.
        return CommandSession.NONE.getHandler().getCommandOutput();
      }
    };
    return new CommandSession() {
      @NotNull
      @Override
      public TaskParams getHandler() {
        return handler;
      }

      @Override
      public void finishCommand(String message, boolean failed) {
        // Only a failed command's non-empty message is kept.
        if (failed && message != null && !message.isEmpty()) {
          lines.add(message);
        }
      }
    };
  }

  void dumpTo(@NotNull Messenger out) {
    for (String line : lines) {
      out.say(line);
    }
  }
}
