package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Refuses an operation while a rebase is in progress.
 */
final class RebaseStateCheck {
  private RebaseStateCheck() {
  }

  /**
   * @return true, after telling the user, when a rebase is in progress
   */
  static boolean checkRebaseInProgress(@NotNull RepositoryContext repository, @NotNull OptionsHolder options) {
    final File gitDir = new File(repository.getRepository2().getRoot(), ".git");
    if (!new File(gitDir, "rebase-merge").isDirectory() && !new File(gitDir, "rebase-apply").isDirectory()) {
      return false;
    }
    MessageBoxes.showInfo("Rebase", "There is currently a Rebase in progress.", "You have to finish the Rebase before you can continue.", false,
                          options.getFilterContext());
    return true;
  }
}
