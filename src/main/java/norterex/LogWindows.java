package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log of a repository: the Git log window or, for Mercurial, the Hg log page (GUI thread).
 */
public final class LogWindows {
  private static final Log LOG = Logs.getLog("norterex.log");

  private LogWindows() {
  }

  /**
   * @return whether a log window opened
   */
  public static boolean open(@NotNull AppContext app, @NotNull File root) {
    LocalRepository repository;
    try {
      repository = LocalRepository.of(root);
    }
    catch (RebaseException ex) {
      // A folder that is not a repository is only logged as a warning and reported as false; no
      // message is shown.
      LOG.warn("No repository for the log at " + root + ": " + ex.getMessage());
      return false;
    }
    if (repository.isGit()) {
      app.getProjectWindows().track(GitLogWindow.open(repository.getRoot(), app.getGravatarCache()).getShell());
      return true;
    }
    // Git always counts as opened. For Mercurial, success means a non-null result from
    // HgLogWindows.open.
    return HgLogWindows.open(app, repository.getRoot()) != null;
  }
}
