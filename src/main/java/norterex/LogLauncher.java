package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a log window of the repository with the commit selected.
 */
final class LogLauncher implements ActionLauncher {
  private final AppContext app;

  LogLauncher(@NotNull AppContext app) {
    this.app = app;
  }

  @Override
  public void launch(@NotNull ActionSubject commitSelection, @NotNull SelectionCallback selectCallback, @NotNull FilterContext options,
                     @NotNull Workspace mode) {
    mode.submit(filter -> {
      if (!commitSelection.getRepository().isGit()) {
        MessageBoxes.showWarning("Log", "The log can't show this commit.", "Only Git repositories have this log.", false, options);
        return;
      }
      final GitLogWindow window = GitLogWindow.open(commitSelection.getRepository().getRoot(), app.getGravatarCache());
      app.getProjectWindows().track(window.getShell());
      // The commit is selected once the log has read it.
      window.addReloadListener(() -> {
        if (selectCallback.getCommit() != null) {
          window.selectCommit(selectCallback.getCommit().getName());
        }
        else if (selectCallback.getRef() != null) {
          window.selectRef(selectCallback.getRef().getName());
        }
      });
    });
  }
}
