/*
 * Wraps the command that starts git or hg; it can be probed with --version or turned into a Runner
 * for a working directory.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A git or hg executable by the command that starts it.
 */
public final class Executable {
  private final String command;

  public Executable(@NotNull String command) {
    this.command = command;
  }

  @NotNull
  public String getCommand() {
    return command;
  }

  /**
   * Whether "command --version" runs and succeeds.
   */
  public boolean isAvailable() {
    try {
      // Output and errors are merged and discarded, so the process cannot stall on a full pipe.
      final Process process = new ProcessBuilder(command, "--version").redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      // Unavailable if it has not exited within 30 seconds or exits non-zero; a command that
      // cannot start lands in the IOException branch.
      return process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0;
    }
    catch (IOException e) {
      return false;
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag for the caller before reporting unavailable.
      Thread.currentThread().interrupt();
      return false;
    }
  }

  @NotNull
  public Runner runner(@NotNull File workDir) {
    return new Runner(command, workDir, CommandListener.NONE);
  }
}
