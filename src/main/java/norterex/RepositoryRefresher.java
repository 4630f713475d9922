package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes JGit read what git changed behind its back.
 */
public final class RepositoryRefresher {
  private RepositoryRefresher() {
  }

  /**
   * Brings the index's file times up to date after a rewrite changed the working tree, so the file
   * status is read quickly and right; a failure goes to the handler.
   */
  public static void refresh(@NotNull java.io.File root, @NotNull ErrorHandler errorHandler) {
    // Without -q, files needing an update would be reported as errors.
    final Runner.Result result = Runner.git(root, CommandListener.NONE).run("update-index", "-q", "--refresh");
    // A nonzero exit with no error text is ignored. update-index --refresh exits nonzero when
    // files merely still need updating.
    if (!result.isSuccess() && !result.getErrors().isEmpty()) {
      errorHandler.handleError(result.getMessage());
    }
  }

  public static void refresh(@NotNull GitRepository repository) {
    // Drops JGit's cached refs, so the next read sees refs that git changed on disk.
    repository.getRepository().getRefDatabase().refresh();
  }
}
