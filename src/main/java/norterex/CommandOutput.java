package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Where one command's raw output goes: its command line, plain text and messages that are sorted
 * into errors and warnings by their prefix. NONE discards everything.
 */
public interface CommandOutput {

  /**
   * Every method does nothing, so callers without an output pane need no null checks.
   */
  CommandOutput NONE = new CommandOutput() {
    @Override
    public void logCommandLine(@NotNull List commandLine) {
    }

    @Override
    public void logRaw(@NotNull String text) {
    }

    @Override
    public void logMessage(@NotNull String line) {
    }

    @Override
    public void finish() {
    }
  };

  /**
   * The command line, the executable first.
   */
  void logCommandLine(@NotNull List commandLine);

  /**
   * Unlike logMessage, the text is not sorted by prefix, so it is never flagged.
   */
  void logRaw(@NotNull String text);

  /**
   * A line of the command's messages; "fatal:", "error:" and "warning:" lines are flagged.
   */
  void logMessage(@NotNull String line);

  /**
   * No more output follows.
   */
  void finish();
}
