/*
 * Action that opens an editor for the one selected commit row. It registers itself with the action
 * context when constructed. isEnabled checks that the selection state yields a single row. run
 * then builds a selection callback for that row's commit and launches the editor on its repository
 * root, using the options' filter context for both the call and a new Workspace.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitEditAction extends AbstractRefNotifier {

  private final ActionLauncher launcher;

  public CommitEditAction(@NotNull ActionContext actionContext, @NotNull OptionsHolder options, @NotNull ActionLauncher launcher) {
    super(actionContext, options);

    this.launcher = launcher;

    actionContext.register(this);
  }

  protected boolean hasCommit(@NotNull ActionContext actionContext) {
    if (actionContext == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      SelectionState selectionState = actionContext.getSelectionState();
      // A missing selection state disables the action; otherwise it is enabled only when
      // getSingleRow finds a row.
      return selectionState == null ? false : selectionState.getSingleRow() != null;
    }
  }

  protected void openEditor(@NotNull ActionContext actionContext) {
    if (actionContext == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Both values go through Checks.notNull, because run depends on the single-row state that
      // isEnabled saw.
      CommitRow row = Checks.notNull(Checks.notNull(actionContext.getSelectionState()).getSingleRow());
      SelectionCallback selection = new SelectionCallback(row.getCommitId(), null);
      launcher.launch(new RepositoryFile(row.getRepository(), RefConstants.ROOT), selection, options.getFilterContext(), new Workspace(options.getFilterContext()));
    }
  }

  @Override
  protected boolean isEnabled(Selectable context) {
    return hasCommit((ActionContext) context);
  }

  @Override
  protected void run(Object o) {
    openEditor((ActionContext) o);
  }
}
