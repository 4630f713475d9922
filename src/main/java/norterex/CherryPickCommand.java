/*
 * Offers cherry-picking as a command on the selected commit. perform opens a revision dialog and
 * hands it a CherryPickTask, which starts the pick once a revision is chosen. The static helper
 * handles a repository that is not READY by offering continue or abort through an InProgressDialog
 * instead. canRun gates the command on there being a selected commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CherryPickCommand extends OperationCommand {

  private final RevisionPicker revisionSource;
  private final RepoLoader repoLoader;
  private final com.syntevo.common.gui.PanelBuilder panelBuilder;

  /**
   * Returns false without showing anything when the repository is READY. Otherwise it opens the
   * continue/abort dialog and returns true, so callers can stop their own flow. The dirty flag
   * passed to the dialog is the inverse of isClean.
   */
  public static boolean checkCherryPickInProgress(@NotNull final RepoInfo repoInfo, @NotNull final OperationHost host) {
    if (repoInfo.getWorkState() != WorkState.READY) {
      return false;
    }

    final InProgressDialog inProgressDialog = new InProgressDialog("Cherry-Pick", repoInfo.getName(), !repoInfo.isClean(), host.getFilterContext());
    inProgressDialog.open(new CherryPickResolveTask(inProgressDialog, repoInfo, host));

    return true;
  }

  public CherryPickCommand(@NotNull final ChangesetContext context, @NotNull final RevisionPicker revisionSource, @NotNull final RepoLoader repoLoader, @NotNull final com.syntevo.common.gui.PanelBuilder panelBuilder, @NotNull final OperationHost host) {
    super(context, host);
    this.revisionSource = revisionSource;
    this.repoLoader = repoLoader;
    this.panelBuilder = panelBuilder;

    // Registers as a listener on the context it was built with, so it hears that context's
    // changes.
    context.addListener(this);
  }

  /**
   * Enabled only while some commit is selected; perform relies on this through Checks.notNull.
   */
  protected boolean canRun(@NotNull final ChangesetContext context) {
    return context.getSelectedCommit() != null;
  }

  protected void perform(@NotNull final ChangesetContext context) {
    final CommitData commitData = Checks.notNull(context.getSelectedCommit());
    final RevisionInfo commitView = commitData.getRevision();

    FilterContext filterContext = host.getFilterContext();

    // When Guards reports the commit as blocked, no dialog is opened.
    if (Guards.isBlocked(commitData, host)) {
      return;
    }

    final CherryPickDialog cherryPickDialog = new CherryPickDialog(commitView, repoLoader, panelBuilder, revisionSource.getLookup(commitData), filterContext);

    cherryPickDialog.open(new CherryPickTask(this, cherryPickDialog, commitData));
  }

}
