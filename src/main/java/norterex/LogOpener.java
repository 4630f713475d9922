/*
 * Opens a Git log window for the main window's repository and reports its shell to the window's
 * owner. It selects the revision's commit only after the log has loaded its rows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log of a window's repository with a commit selected.
 */
final class LogOpener {
  private final MainWindow window;
  private final FilterContext context;

  LogOpener(@NotNull MainWindow window, @NotNull FilterContext context) {
    this.window = window;
    this.context = context;
  }

  void open(@NotNull AnnotatedRevision revision) {
    final GitLogWindow log = GitLogWindow.open(window.getContext().getLocalRepository().getRoot());
    window.getOwner().frameOpened(log.getShell());
    final String sha = revision.getObjectId().name();
    log.selectWhenLoaded(() -> log.selectCommit(sha));
  }
}
