package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the git or hg executable in a directory and reports each command line and its output to a
 * {@link CommandListener}.
 */
public final class Runner {
  private static final Log LOG = Logs.getLog("norterex.runner");

  private final String executable;
  private final File workDir;
  private final CommandListener listener;

  public Runner(@NotNull String executable, @NotNull File workDir, @NotNull CommandListener listener) {
    this.executable = executable;
    this.workDir = workDir;
    this.listener = listener;
  }

  @NotNull
  public static Runner git(@NotNull File root, @NotNull CommandListener listener) {
    // The executable comes from the settings; the default "git" is found on the PATH.
    return new Runner(GlobalSettings.getString("git.executable", "git"), root, listener);
  }

  @NotNull
  public static Runner hg(@NotNull File root, @NotNull CommandListener listener) {
    return new Runner(GlobalSettings.getString("hg.executable", "hg"), root, listener);
  }

  @NotNull
  public String getExecutable() {
    return executable;
  }

  @NotNull
  public CommandListener getListener() {
    return listener;
  }

  @NotNull
  public File getWorkDir() {
    return workDir;
  }

  @NotNull
  public Result run(@NotNull String... args) {
    return run(Arrays.asList(args));
  }

  /**
   * Runs the command and waits for it. Stdout lines go to the session's handler, stderr lines to its
   * messages (errors and warnings sorted by prefix).
   *
   * @throws RebaseException if the executable can't be started
   */
  @NotNull
  public Result run(@NotNull List<String> args) {
    return run(args, null);
  }

  /**
   * Like {@link #run(List)}, with the input as the command's standard input.
   */
  @NotNull
  public Result run(@NotNull List<String> args, @Nullable InputStream input) {
    final List<String> commandLine = new ArrayList<>();
    commandLine.add(executable);
    commandLine.addAll(args);
    LOG.debug("Running " + commandLine + " in " + workDir);

    // The session starts before the process does, so a failed start is still reported and
    // finished.
    final CommandSession session = listener.commandStarted(commandLine, workDir);
    final TaskParams handler = session.getHandler();
    handler.getCommandOutput().logCommandLine(commandLine);

    final ProcessBuilder builder = new ProcessBuilder(commandLine).directory(workDir);
    // Plain, untranslated output that does not wait for a pager or an editor.
    builder.environment().put("LC_ALL", "C");
    builder.environment().put("HGPLAIN", "1");
    builder.environment().put("GIT_TERMINAL_PROMPT", "0");
    builder.environment().put("GIT_PAGER", "cat");
    builder.environment().put("GIT_EDITOR", "true");
    final Process process;
    try {
      process = builder.start();
    }
    catch (IOException e) {
      final String message = "Could not start " + executable + ": " + e.getMessage();
      handler.logError(message);
      // The session is closed as failed before throwing, so the listener is never left with an
      // open command.
      session.finishCommand(message, true);
      throw new RebaseException(message, e);
    }

    // stdin is always closed, even without input, so a command that reads it sees end of input
    // instead of waiting.
    try (OutputStream stdin = process.getOutputStream()) {
      if (input != null) {
        input.transferTo(stdin);
      }
    }
    catch (IOException ignored) {
      // the process does not read its input
    }
    final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    // stderr is drained on its own thread while stdout is read here. Reading them one after the
    // other could block once the unread pipe fills. The list is synchronized because this thread
    // writes it.
    final Thread errorPump = new Thread(() -> readLines(process.getErrorStream(), line -> {
      errors.add(line);
      if (line.startsWith("abort:")) {
        handler.logError(line);
      }
      else {
        handler.getCommandOutput().logMessage(line);
      }
    }), "command-stderr");
    // A daemon thread, so a stuck pump does not keep the JVM alive.
    errorPump.setDaemon(true);
    errorPump.start();

    final List<String> output = new ArrayList<>();
    readLines(process.getInputStream(), line -> {
      output.add(line);
      handler.logLine(line);
    });

    int exitCode;
    try {
      exitCode = process.waitFor();
      // The join comes after waitFor so that every error line is in the list before the result is
      // built.
      errorPump.join();
    }
    catch (InterruptedException e) {
      // On interrupt the process is killed, the flag restored, and the exit code -1 makes the
      // result a failure.
      process.destroy();
      Thread.currentThread().interrupt();
      exitCode = -1;
    }

    // The errors are copied because after an interrupt the pump may still be adding lines.
    final Result result = new Result(exitCode, output, new ArrayList<>(errors));
    handler.getCommandOutput().finish();
    session.finishCommand(result.getMessage(), !result.isSuccess());
    return result;
  }

  /**
   * Like {@link #run(String...)}, but a non-zero exit code throws.
   *
   * @throws RebaseException with the command's error text
   */
  @NotNull
  public Result runChecked(@NotNull String... args) {
    final Result result = run(args);
    if (!result.isSuccess()) {
      // The arguments are joined with spaces, unquoted, just for the message.
      throw new RebaseException(executable + " " + String.join(" ", args) + " failed: " + result.getMessage());
    }
    return result;
  }

  private interface LineSink {
    void accept(String line);
  }

  private static void readLines(InputStream stream, LineSink sink) {
    // Always decoded as UTF-8, whatever the platform default.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        sink.accept(line);
      }
    }
    catch (IOException e) {
      LOG.debug("Reading command output failed: " + e.getMessage());
    }
  }

  /**
   * Exit code and the lines a command wrote.
   */
  public static final class Result {
    private final int exitCode;
    private final List<String> output;
    private final List<String> errors;

    Result(int exitCode, @NotNull List<String> output, @NotNull List<String> errors) {
      this.exitCode = exitCode;
      this.output = Collections.unmodifiableList(output);
      this.errors = Collections.unmodifiableList(errors);
    }

    public int getExitCode() {
      return exitCode;
    }

    @NotNull
    public List<String> getOutput() {
      return output;
    }

    @NotNull
    public List<String> getErrors() {
      return errors;
    }

    public boolean isSuccess() {
      return exitCode == 0;
    }

    /**
     * Empty on success; else the last error line, or "exit code N".
     */
    @NotNull
    public String getMessage() {
      if (isSuccess()) {
        return "";
      }
      // Blank trailing lines are skipped. Errors ["fatal: x", ""] give "fatal: x"; no error lines
      // with exit 128 give "exit code 128".
      for (int i = errors.size() - 1; i >= 0; i--) {
        if (!errors.get(i).trim().isEmpty()) {
          return errors.get(i).trim();
        }
      }
      return "exit code " + exitCode;
    }
  }
}
