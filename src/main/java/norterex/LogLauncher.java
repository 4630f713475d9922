package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a log window of the repository with the commit selected; with the application, the window
 * shows avatars and keeps the application running while it is open.
 */
final class LogLauncher implements ActionLauncher {
  private final AppContext app;

  LogLauncher(@Nullable AppContext app) {
    this.app = app;
  }

  @Override
  public void launch(@NotNull ActionSubject commitSelection, @NotNull SelectionCallback selectCallback, @NotNull FilterContext filterContext,
                     @NotNull Workspace workspace) {
    // Nothing is opened for a non-Git repository; only a warning is shown.
    workspace.submit(filter -> {
      if (!commitSelection.getRepository().isGit()) {
        MessageBoxes.showWarning("Log", "The log can't show this commit.", "Only Git repositories have this log.", false, filterContext);
        return;
      }
      // Without the application there is no avatar cache, and the window isn't tracked.
      final GitLogWindow window = GitLogWindow.open(commitSelection.getRepository().getRoot(), app != null ? app.getGravatarCache() : null);
      if (app != null) {
        app.getProjectWindows().track(window.getShell());
      }
      // The commit is selected once the log has read it.
      window.selectWhenLoaded(() -> {
        // A commit takes precedence over a ref. With neither, the log opens with nothing selected.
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
