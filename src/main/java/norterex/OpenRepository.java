package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The repository open in a project window: its identity and how to run its executable.
 */
public final class OpenRepository {
  private final LocalRepository key;
  /**
   * Volatile because it can be replaced while runners are made on other threads. It starts as
   * NONE, so it is never null.
   */
  private volatile CommandListener commandListener = CommandListener.NONE;
  /**
   * Guarded by this. Set to the empty string once asked and nothing was found.
   */
  private String version;

  public OpenRepository(@NotNull LocalRepository key) {
    this.key = key;
  }

  @NotNull
  public LocalRepository getKey() {
    return key;
  }

  @NotNull
  public File getRoot() {
    return key.getRoot();
  }

  public boolean isGit() {
    return key.isGit();
  }

  public boolean isHg() {
    return key.isHg();
  }

  @NotNull
  public CommandListener getCommandListener() {
    return commandListener;
  }

  /**
   * Where the commands run for this repository are reported (the output pane).
   */
  public void setCommandListener(@NotNull CommandListener commandListener) {
    this.commandListener = commandListener;
  }

  /**
   * git or hg in the root, reporting to the command listener.
   */
  @NotNull
  public Runner getRunner() {
    // Takes the listener at call time, so a later setCommandListener does not reach a runner
    // already made.
    return key.isHg()
        ? Runner.hg(key.getRoot(), commandListener)
        : Runner.git(key.getRoot(), commandListener);
  }

  /**
   * Opens the Git repository through JGit; the caller closes it.
   *
   * @throws RebaseException for an Hg repository
   */
  @NotNull
  public GitRepository openGit() {
    if (key.isHg()) {
      throw new RebaseException(key + " is a Mercurial repository.");
    }
    // The git executable comes from the global setting git.executable, "git" by default.
    return new RepositoryOpener(GlobalSettings.getString("git.executable", "git")).open(key.getRoot());
  }

  /**
   * The version of the repository's executable ("hg --version" or "git --version"), e.g. "6.3.2";
   * null when it can't be told. Asked once.
   */
  public synchronized String getVersion() {
    if (version == null) {
      // Reports to NONE so the version query does not show in the output pane.
      final Runner.Result result = new Runner(getRunner().getExecutable(), getRoot(), CommandListener.NONE).run("--version");
      // The first dotted number in the output, e.g. "git version 2.43.0" gives "2.43.0". A lone
      // number without a dot does not match.
      final java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+(\\.\\d+)+)").matcher(String.join(" ", result.getOutput()));
      // A failure is cached as empty, so the question is not asked again.
      version = result.isSuccess() && matcher.find() ? matcher.group(1) : "";
    }
    return version.isEmpty() ? null : version;
  }

  @Override
  public String toString() {
    return key.toString();
  }
}
