package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Refuses an operation while tracked files have uncommitted changes.
 */
final class WorktreeStateCheck {
  private WorktreeStateCheck() {
  }

  /**
   * @return true, after telling the user, when the working tree or index has changes
   */
  static boolean checkWorktreeChanges(@NotNull RepositoryContext repository, @NotNull OptionsHolder options) {
    // With --untracked-files=no, untracked files alone do not block. The porcelain output is empty
    // when nothing tracked differs.
    final Runner.Result status = Runner.git(repository.getLocalRepository().getRoot(), CommandListener.NONE)
      .run("status", "--porcelain", "--untracked-files=no");
    // A failed status also counts as changes, so the operation is refused whenever the state is
    // unknown.
    if (status.isSuccess() && status.getOutput().isEmpty()) {
      return false;
    }
    MessageBoxes.showInfo("Local Changes", "The working tree has uncommitted changes.", "Commit or stash them before you continue.", false,
                          options.getFilterContext());
    return true;
  }
}
