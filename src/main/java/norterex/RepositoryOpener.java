package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens Git repositories with JGit. The configured Git executable decides which system-wide Git
 * configuration applies (the one that executable reads), so JGit sees the same settings as the
 * command line.
 */
public final class RepositoryOpener {
  private static final Log log = Logs.getLog("norterex.repository");
  // executable -> its system configuration file; an absent file means "none"
  private static final Map<String, File> systemConfigs = new HashMap<>();

  private final String gitExecutable;

  public RepositoryOpener(@NotNull String gitExecutable) {
    this.gitExecutable = gitExecutable;
  }

  /**
   * directory must be the root of a working tree (holding .git, a directory or a "gitdir:" file)
   * or a Git directory itself, e.g. a bare repository.
   *
   * @throws GitRuntimeException when it is neither or the repository cannot be read
   */
  @NotNull
  public GitRepository open(@NotNull File directory) {
    // Made absolute so the error messages show the full path and the .git test below resolves
    // against it.
    final File dir = directory.getAbsoluteFile();
    final FS fs = createFileSystem();
    // With must-exist set, build() fails on a missing repository instead of treating the directory
    // as a new one.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().setFS(fs).setMustExist(true);
    // A working tree is tested first, so a root holding a .git directory or "gitdir:" file is
    // never taken as a Git directory itself.
    if (new File(dir, Constants.DOT_GIT).exists()) {
      builder.setWorkTree(dir);
    }
    else if (RepositoryCache.FileKey.isGitRepository(dir, fs)) {
      builder.setGitDir(dir);
    }
    else {
      throw new GitRuntimeException(dir + " is not the root of a Git repository");
    }
    try {
      final Repository repository = builder.build();
      return new GitRepository(repository, gitExecutable);
    }
    catch (IOException | IllegalArgumentException e) {
      // Only the message text is kept, without the original exception.
      throw new GitRuntimeException("cannot open the Git repository at " + dir + ": " + e.getMessage());
    }
  }

  @NotNull
  private FS createFileSystem() {
    // An own instance, so setting the system config does not change the FS shared by FS.detect().
    final FS fs = FS.detect().newInstance();
    final File systemConfig = getSystemConfig(gitExecutable);
    if (systemConfig != null) {
      fs.setGitSystemConfig(systemConfig);
    }
    return fs;
  }

  /**
   * Asks the executable where its system configuration lies, with the trick JGit itself uses:
   * "git config --system --edit" with "echo" as editor prints the file name. Null when the
   * executable cannot tell (not found, failed), and JGit then looks on its own.
   */
  @Nullable
  private static synchronized File getSystemConfig(@NotNull String gitExecutable) {
    // A cached null also counts, so an executable that failed once is not asked again.
    if (systemConfigs.containsKey(gitExecutable)) {
      return systemConfigs.get(gitExecutable);
    }
    File result = null;
    try {
      final ProcessBuilder builder = new ProcessBuilder(gitExecutable, "config", "--system", "--edit");
      builder.environment().put("GIT_EDITOR", "echo");
      // Error text is kept apart so it can never become part of the file name read from standard
      // output.
      builder.redirectErrorStream(false);
      // Standard input comes from the null device, so git never waits for input from this process.
      builder.redirectInput(ProcessBuilder.Redirect.from(new File(System.getProperty("os.name").startsWith("Windows") ? "NUL" : "/dev/null")));
      builder.redirectError(ProcessBuilder.Redirect.DISCARD);
      final Process process = builder.start();
      final String output;
      try (InputStream in = process.getInputStream()) {
        // The output is read to its end before waiting. Trim drops the newline that echo adds.
        output = new String(in.readAllBytes(), Charset.defaultCharset()).trim();
      }
      // Any failure, timeout or empty answer leaves the result null and stops the process.
      if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 && !output.isEmpty()) {
        result = new File(output);
      }
      else {
        process.destroy();
      }
    }
    catch (IOException e) {
      log.warn("cannot run " + gitExecutable + ": " + e.getMessage());
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag. The result stays null and is cached like any failure.
      Thread.currentThread().interrupt();
    }
    systemConfigs.put(gitExecutable, result);
    return result;
  }
}
