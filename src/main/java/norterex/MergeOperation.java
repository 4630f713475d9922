/*
 * Holds what scheduleMerge captured, so the background check and the later prompt share one set of
 * values. MergeOptionsPrompt and MergeChoiceHandler read description, target, repository and
 * jobRunner from it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Background step of scheduleMerge. The result of canFastForward decides which options the follow-up
 * prompt offers.
 */
final class MergeOperation implements LoaderFactory<TaskContext> {
  final SelectionModel commit;
  final LocalRepository repository;
  final TaskContext taskContext;
  final String description;
  final Revision target;
  final JobRunner jobRunner;

  MergeOperation(SelectionModel commit, LocalRepository repository, TaskContext taskContext, String description, Revision target, JobRunner jobRunner) {
    this.commit = commit;
    this.repository = repository;
    this.taskContext = taskContext;
    this.description = description;
    this.target = target;
    this.jobRunner = jobRunner;
  }

  public TaskResult execute(@NotNull TaskContext ctx, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancel, @NotNull FilterContext filter) throws RebaseException {
    // The repository is opened through the captured taskContext, not the ctx argument, and a
    // RebaseException from the check propagates out of execute.
    boolean fastForward = MergeActions.canFastForward(commit, repository, taskContext, cancel);
    return new MergeOptionsPrompt(this, fastForward);
  }
}
