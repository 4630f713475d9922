/*
 * Enables, shows and runs the stop-tracking command for the first selected branch. Running it asks
 * for confirmation, naming the branch and its tracked ref. StopTrackingConfirm then runs
 * ResetTrackingCommand on the selection's root repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action to stop tracking for the selected branch.
 */
public final class StopTrackingAction extends AbstractRefNotifier {
  public StopTrackingAction(@NotNull ActionContext context, @NotNull OptionsHolder options) {
    super(context, options);
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(options == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      context.addListener(this);
    }
  }

  /**
   * Without selected branches, the permission decides. With branches, the first one must exist and
   * track a ref; one branch without a tracked ref gives false.
   */
  protected boolean isStopTrackingEnabled(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      if(!selection.hasBranches()) {
        RepoPermissions permissions = context.getPermissions();
        return permissions.isAllowed();
      } else {
        CommitEntry entry = selection.firstBranch();
        return entry == null ? false : entry.getTrackedRef() != null;
      }
    }
  }

  protected boolean isStopTrackingVisible(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      // Visible in any selection without details, or when a detailed one has an unflagged entry.
      return !selection.isDetailed() || selection.isAnyUnflagged();
    }
  }

  protected void performStopTracking(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(!context.checkSelection("Select the branch for which to stop tracking.", true, false)) {
      return;
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      // The first branch is required once checkSelection has passed. Checks.notNull guards the
      // tracked ref, which the enabled check also demands, before any dialog is built.
      CommitEntry entry = selection.requireFirstBranch();
      RefState branch = entry.getState();
      RefState remote = Checks.notNull(entry.getTrackedRef()).getState();
      String question = Messages.stopTrackingQuestion(branch.getName(), remote.getName());
      ConfirmDialog dialog = new ConfirmDialog(Messages.stopTrackingTitle(), question, Messages.stopTrackingDetail(),
          Messages.stopTrackingYes(), false, null, options.getFilterContext());
      // The callback gets this action so it can reach its options and job runner.
      dialog.setAction(new StopTrackingConfirm(this, selection, branch));
    }
  }

  /**
   * Each override casts its context to ActionContext and delegates to the matching method above.
   */
  @Override
  protected boolean isEnabled(Selectable context) {
    return this.isStopTrackingEnabled((ActionContext)context);
  }

  @Override
  protected boolean isVisible(Object context) {
    return this.isStopTrackingVisible((ActionContext)context);
  }

  @Override
  protected void run(Object context) {
    this.performStopTracking((ActionContext)context);
  }
}
