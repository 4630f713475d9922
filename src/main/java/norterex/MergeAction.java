/*
 * Merge action for the selected commit list item. execute finds the merge target and stops if
 * ApplicabilityChecker reports the repository blocked. Otherwise it passes a MergeRunnable to
 * confirmMerge, and that runnable calls back into doMerge. doMerge either opens a confirmation
 * dialog whose MergeConfirmation schedules a plain merge, or schedules the background
 * MergeOperation directly.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class MergeAction extends SelectionAction<SelectionContext> {
  private final TaskContext taskContext;
  private final MergePreferences preferences;
  /**
   * Package-visible so MergeConfirmation can reach its filter context and options.
   */
  final OptionsHolder context;

  public MergeAction(SelectionContext selection, TaskContext taskContext, OptionsHolder context, MergePreferences preferences) {
    super(selection);
    this.context = context;
    this.taskContext = taskContext;
    this.preferences = preferences;
    selection.register(this);
  }

  protected boolean isActionable(@NotNull SelectionContext selection) {
    CommitListItem commitItem = selection.getCommitListItem(false);
    // Disabled when nothing is selected or when the item reports a merge blocker.
    return commitItem != null && commitItem.getMergeBlocker() == null;
  }

  protected void execute(@NotNull SelectionContext selection) {
    RepositoryContext repositoryHandle = selection.getRepositoryHandle();
    CommitListItem item = Checks.notNull(selection.getCommitListItem(false));
    SelectionModel commit = Checks.notNull(item.getSelection());
    Revision target = MergeActions.findMergeTarget(item);

    if (ApplicabilityChecker.isBlocked(repositoryHandle, MergeTexts.getTitle(), true, context)) {
      return;
    }
    // preferences is passed on so confirmMerge can warn and ask first when they are not fully
    // functional.
    MergeActions.confirmMerge("Merge", preferences, context.getFilterContext(), new MergeRunnable(this, repositoryHandle, commit, target));
  }

  final void doMerge(RepositoryContext repositoryHandle, SelectionModel commit, Revision target) {
    // The dialog path runs whenever preferences exist, or when GitFlowConfig does not report a
    // non-main branch. Only null preferences on a non-main branch go straight to scheduleMerge.
    if (preferences != null || !GitFlowConfig.isNonMainBranch(repositoryHandle)) {
      String question = "Do you want to perform the merge?";
      String details = "The selected revisions(s) will be merged to the working tree.";
      ConfirmDialog dlg = new ConfirmDialog("Merge", question, details, "Merge",
        false, null, context.getFilterContext());
      dlg.setConfirmation(new MergeConfirmation(this, target, repositoryHandle));
    }
    else {
      MergeActions.scheduleMerge(commit, target, repositoryHandle.getLocalRepository(), context.getOptions(), taskContext);
    }
  }
}
