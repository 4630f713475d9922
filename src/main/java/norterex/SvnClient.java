package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the svn executable (setting svn.executable) for one destination: a working copy path or a
 * repository URL that copies go to.
 */
public final class SvnClient {
  /**
   * Read once, when the client is created. A later change of the setting applies only to clients
   * created afterwards.
   */
  private final String executable = GlobalSettings.getString("svn.executable", "svn");
  private final File workDir;
  private final String destination;

  /**
   * @param workDir where svn runs; relative paths are taken from it
   */
  public SvnClient(@NotNull File workDir, @NotNull String destination) {
    this.workDir = workDir;
    this.destination = destination;
  }

  public boolean isAvailable() {
    try {
      // Both a failing run and an exception count as svn not being available.
      return new Runner(executable, workDir, CommandListener.NONE).run("--version", "--quiet").isSuccess();
    }
    catch (RebaseException e) {
      return false;
    }
  }

  /**
   * svn copy of the path to the destination, or into it with copyAsChild; a message makes the copy
   * a commit (for URLs).
   *
   * @throws RebaseException when svn fails
   */
  public boolean copyPath(@NotNull String path, @Nullable String message, boolean copyAsChild, boolean makeParents) {
    final List<String> args = new ArrayList<>();
    args.add("copy");
    if (makeParents) {
      args.add("--parents");
    }
    if (message != null) {
      args.add("-m");
      args.add(message);
    }
    args.add(path);
    // With copyAsChild, the last name of the path is appended to the destination. Path "src/util"
    // with destination "branches/x" copies to "branches/x/util".
    args.add(copyAsChild ? destination + "/" + new File(path).getName() : destination);
    new Runner(executable, workDir, CommandListener.NONE).runChecked(args.toArray(new String[0]));
    // Always true. A failure surfaces as the RebaseException from runChecked instead.
    return true;
  }

  /**
   * svn delete of the destination, committed with the message (for URLs).
   *
   * @throws RebaseException when svn fails
   */
  public void remove(@NotNull String message) {
    // --non-interactive keeps svn from waiting for a prompt, such as for credentials.
    new Runner(executable, workDir, CommandListener.NONE).runChecked("delete", "--non-interactive", "-m", message, destination);
  }

  @NotNull
  public FS getFileSystem() {
    // The file system of the local machine.
    return FS.DETECTED;
  }
}
