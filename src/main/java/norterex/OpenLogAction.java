/*
 * A menu action that opens the log at a revision it reads from a supplier on every check and run.
 * The revision is either a line history item's current revision or the settings' selected item.
 * The action can run only while that revision is an AnnotatedRevision, and running hands it to the
 * LogOpener.
 */
package norterex;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log at a revision: the one a line history entry names, or the one a window shows.
 */
final class OpenLogAction extends MenuAction {
  private final Supplier<Revision> revision;
  private final LogOpener opener;

  OpenLogAction(@NotNull AnnotateFrame frame, @NotNull String label, @NotNull LineHistoryItem item) {
    super(label);
    // The method reference reads the item's revision anew on each call, so the action follows
    // later changes.
    this.revision = item::getRevision;
    this.opener = new LogOpener(frame, frame.getFilterContext());
  }

  OpenLogAction(@NotNull DefaultSettings settings, @NotNull RepositoryContext context, @NotNull LogOpener opener,
                @NotNull ContextMenuSupport decorations, @NotNull CommitInfoProvider infoProvider, @NotNull ExecutorService executor) {
    super(CommitLabels.getOpenLogLabel());
    setDescription(CommitLabels.getOpenLogTooltip());
    this.revision = settings::getSelectedItem;
    this.opener = opener;
  }

  @Override
  protected boolean canRun() {
    // This check is what keeps the cast in run from failing.
    return revision.get() instanceof AnnotatedRevision;
  }

  @Override
  protected void run() {
    opener.open((AnnotatedRevision)revision.get());
  }
}
