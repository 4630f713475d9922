/*
 * Commit-context action that opens a file of the selected commit. When the selection carries a
 * commit context, it builds a RepositoryFile from the local repository and the context's path. It
 * hands that file, with a SelectionCallback for the context's commit, to the injected
 * ActionLauncher, together with the stored filter context and workspace.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ApplyCommitAction extends SelectionAction<SelectionContext> {
  private final ActionLauncher listener;
  private final FilterContext filterContext;
  private final Workspace workspace;

  public ApplyCommitAction(@NotNull SelectionContext selection, @NotNull ActionLauncher listener, @NotNull FilterContext filterContext, @NotNull Workspace workspace) {
    super(selection);
    this.listener = listener;
    this.filterContext = filterContext;
    this.workspace = workspace;
    selection.register(this);
  }

  @Override
  protected boolean isActionable(@NotNull SelectionContext selection) {
    return selection.getCommitContext() != null;
  }

  @Override
  protected void execute(@NotNull SelectionContext selection) {
    // The commit context is required here, and isActionable only reports the action as usable when
    // it is present.
    CommitContext commitCtx = Checks.notNull(selection.getCommitContext());
    SelectionModel commit = commitCtx.getCommit();

    ActionSubject subject = new RepositoryFile(selection.getRepositoryHandle().getLocalRepository(), commitCtx.getPath());
    SelectionCallback selectCallback = new SelectionCallback(commit, null);
    listener.launch(subject, selectCallback, filterContext, workspace);
  }
}
