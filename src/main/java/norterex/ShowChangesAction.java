/*
 * A menu action that compares a revision of a file with its parent, in one of two modes. In the
 * first, a line history entry's annotated revision is captured in a closure. In the second, a
 * CommitDiffTask is built, and its enabled state decides whether the action can run. Exactly one
 * of the two constructors sets task, and it leaves task null in the other mode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares a revision of the file with its parent (CommitDiffTask): the one a line history entry
 * names, or the one a window shows.
 */
final class ShowChangesAction extends MenuAction {
  private final Runnable compare;
  private final UiAction task;

  ShowChangesAction(@NotNull AnnotateFrame frame, @NotNull String label, @NotNull LineHistoryItem item) {
    super(label);
    final RepositoryContext context = frame.getContext();
    this.task = null;
    // Only an AnnotatedRevision gets a compare closure. Any other revision leaves compare null, so
    // canRun returns false.
    this.compare = item.getRevision() instanceof AnnotatedRevision ? () -> CommitDiffTask.compareWithParent(
      (AnnotatedRevision)item.getRevision(), frame.state.getItems(), context, new Workspace(frame.getFilterContext()), context.getJobRunner(),
      context, new CompareTool()) : null;
  }

  ShowChangesAction(@NotNull DefaultSettings settings, @NotNull RepositoryContext context, @NotNull AppContext taskManager,
                    @NotNull LogOpener opener) {
    super(CommitLabels.getShowChangesLabel());
    setDescription(CommitLabels.getShowChangesTooltip());
    this.task = new CommitDiffTask(settings, context, new Workspace(new FilterContext(null)), context.getJobRunner(), context, new CompareTool());
    this.compare = task::execute;
  }

  @Override
  protected boolean canRun() {
    if (task != null) {
      // update is called before isEnabled so the answer reflects the task's current state.
      task.update();
      return task.isEnabled();
    }
    return compare != null;
  }

  @Override
  protected void run() {
    compare.run();
  }
}
