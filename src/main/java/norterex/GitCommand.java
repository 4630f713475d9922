package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the commands that run the git executable in a repository.
 */
public abstract class GitCommand {
  private final LocalRepository repository;
  private final Runner runner;

  protected GitCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
    this.repository = repository;
    this.runner = runner;
  }

  @NotNull
  protected LocalRepository getRepository() {
    return repository;
  }

  @NotNull
  protected File getRoot() {
    return repository.getRoot();
  }

  /**
   * The runner, reporting to the given listener instead of the default one when it is not null.
   */
  @NotNull
  protected Runner getRunner(@Nullable CommandListener listener) {
    // With a listener, a new Runner is built on the same executable and working directory, so the
    // shared runner keeps its own listener.
    return listener == null ? runner : new Runner(runner.getExecutable(), runner.getWorkDir(), listener);
  }

  @NotNull
  protected File toFile(@NotNull RefConstants path) {
    // The root path maps to the root directory itself, not to a child with an empty name.
    return path.isRoot() ? getRoot() : new File(getRoot(), path.getRelativePath());
  }

  /**
   * Runs {@code git <command> <args>}; a non-zero exit code throws.
   *
   * @throws RebaseException with git's error text
   */
  @NotNull
  protected Runner.Result execute(@NotNull String command, @Nullable List<String> args, @Nullable CommandListener listener) {
    final List<String> all = new ArrayList<>();
    all.add(command);
    // Null args runs the bare command, e.g. "git status".
    if (args != null) {
      all.addAll(args);
    }
    final Runner.Result result = getRunner(listener).run(all);
    if (!result.isSuccess()) {
      throw new RebaseException("git " + command + " failed: " + result.getMessage());
    }
    return result;
  }

  /**
   * Runs {@code git <command> <args>} reading the input handler's stream; a non-zero exit code throws.
   *
   * @param output where the command's output goes instead of the listener, or null
   * @throws RebaseException with git's error text, or when cancelled before the start
   */
  @NotNull
  protected Runner.Result execute(@NotNull String command, @NotNull List<String> args, @NotNull InputHandler input, @NotNull CancelCheck cancel,
                                  @Nullable OutputHandler output, @Nullable CommandListener listener) {
    // Cancellation is checked only here; once git has started, this method does not stop it.
    if (cancel.isCancelled()) {
      throw new RebaseException("git " + command + " was cancelled.");
    }
    final List<String> all = new ArrayList<>();
    all.add(command);
    all.addAll(args);
    // An output handler replaces the listener, so the command's output does not go to both.
    final Runner.Result result = getRunner(output != null ? output : listener).run(all, input.getStream());
    if (!result.isSuccess()) {
      throw new RebaseException("git " + command + " failed: " + result.getMessage());
    }
    return result;
  }

  /**
   * The files of the list (File elements, absolute or relative to the root; file table rows, file
   * references or paths relative to the root).
   */
  @NotNull
  protected List<File> pathsOf(@NotNull List<?> elements) {
    final List<File> paths = new ArrayList<>();
    for (Object element : elements) {
      // The checks run in this order so that a row unwraps to its path, which may in turn be a
      // file reference; anything left that is not RefConstants must be a File.
      if (element instanceof FileStatus) {
        element = ((FileStatus) element).getPath();
      }
      if (element instanceof FileReference) {
        element = ((FileReference) element).getPath();
      }
      final File file = element instanceof RefConstants ? toFile((RefConstants) element) : (File)element;
      paths.add(file.isAbsolute() ? file : new File(getRoot(), file.getPath()));
    }
    return paths;
  }

  /**
   * Runs {@code git <command> <args> -- <paths>}; exit code 0 and the accepted ones count as success.
   *
   * @throws RebaseException with git's error text on any other exit code
   */
  @NotNull
  protected Runner.Result execute(@NotNull String command, @NotNull List<File> paths, @Nullable List<String> args, @Nullable CommandListener listener,
                                  @Nullable ProgressMonitor progress, int... acceptedExitCodes) {
    final List<String> all = new ArrayList<>();
    all.add(command);
    if (args != null) {
      all.addAll(args);
    }
    // "--" keeps git from taking a path as a revision or an option.
    all.add("--");
    for (File path : paths) {
      // Each path is passed relative to the root.
      all.add(getRoot().toPath().relativize(path.toPath()).toString());
    }
    final Runner.Result result = getRunner(listener).run(all);
    // Accepted codes are checked before success. For example, with acceptedExitCodes {1}, an exit
    // code of 1 returns the result instead of throwing.
    for (int code : acceptedExitCodes) {
      if (result.getExitCode() == code) {
        return result;
      }
    }
    if (!result.isSuccess()) {
      throw new RebaseException("git " + command + " failed: " + result.getMessage());
    }
    return result;
  }
}
