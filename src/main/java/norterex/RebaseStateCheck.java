package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Refuses an operation while a rebase is in progress, offering instead to continue, skip or abort
 * the rebase.
 */
final class RebaseStateCheck {
  private RebaseStateCheck() {
  }

  /**
   * @return true, after asking the user how to proceed with it, when a rebase is in progress
   */
  static boolean checkRebaseInProgress(@NotNull RepositoryContext repository, @NotNull OptionsHolder options) {
    final File gitDir = new File(repository.getLocalRepository().getRoot(), ".git");
    // Git keeps an in-progress rebase in rebase-merge or rebase-apply under .git; either directory
    // marks one in progress.
    if (!new File(gitDir, "rebase-merge").isDirectory() && !new File(gitDir, "rebase-apply").isDirectory()) {
      return false;
    }
    // Continuing needs the conflicts resolved; else skip is preselected.
    final ScopedHandle handle = repository.open(repository.getLocalRepository());
    final boolean conflicts;
    try {
      conflicts = handle.getGitRepository().readIndex(true).hasConflicts();
    }
    finally {
      // Released before the page opens, so the page never holds this handle.
      handle.release();
    }
    final RebaseInProgressPage page = new RebaseInProgressPage(!conflicts, options.getFilterContext());
    page.open(new TaskRunnable() {
      @Override
      protected void perform() {
        options.getOptions().run(page.createOperation(repository.getLocalRepository()), new JobName("Rebase"));
      }
    });
    // True once the page is shown, whatever the user then picks on it.
    return true;
  }
}
