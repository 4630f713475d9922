/*
 * Runs the chosen executable with --version, reads its merged output as UTF-8 and checks that it
 * contains a marker: "git version" for git, "Mercurial" for hg. A failed start, an interrupt, a
 * run over 30 seconds or a missing marker each becomes a CommandException with the same headline
 * and a detail line.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Checks that an executable chosen in the preferences is git or hg, by what it prints for
 * "--version". Off the GUI thread.
 */
final class ExecutableVerifier {
  private ExecutableVerifier() {
  }

  static void verifyGit(@NotNull File executable, JobScheduler jobScheduler, FilterContext uiContext) throws CommandException {
    verify(executable, "git version", "Git");
  }

  static void verifyHg(@NotNull File executable, JobScheduler jobScheduler, FilterContext uiContext) throws CommandException {
    verify(executable, "Mercurial", "Mercurial");
  }

  private static void verify(File executable, String expected, String vcsName) throws CommandException {
    final String message = "'" + executable + "' is not a " + vcsName + " executable.";
    final String output;
    try {
      final Process process = new ProcessBuilder(executable.getPath(), "--version").redirectErrorStream(true).start();
      // Closing the input stream means the process sees end of input at once if it reads any.
      process.getOutputStream().close();
      // Reads until the process closes its output; the 30-second wait below starts only after
      // that.
      output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
      if (!process.waitFor(30, TimeUnit.SECONDS)) {
        process.destroyForcibly();
        throw new CommandException(message, "It did not end within 30 seconds.");
      }
    }
    catch (IOException e) {
      throw new CommandException(message, String.valueOf(e.getMessage()));
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new CommandException(message, "Interrupted.");
    }
    // A plain substring test: for example, verifyHg on output that holds only "git version" fails,
    // and that output becomes the detail line.
    if (!output.contains(expected)) {
      throw new CommandException(message, output.isEmpty() ? "It printed nothing for --version." : output);
    }
  }
}
