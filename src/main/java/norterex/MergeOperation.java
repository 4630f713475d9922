package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Background step of scheduleMerge. The result of mergeInto decides which options the follow-up
 * prompt offers.
 */
final class MergeOperation implements LoaderFactory<TaskContext> {
  final SelectionModel target;
  final LocalRepository context;
  final TaskContext repository;
  final String description;
  final Revision ref;
  final JobRunner callback;

  MergeOperation(SelectionModel target, LocalRepository context, TaskContext repository, String description, Revision ref, JobRunner callback) {
    this.target = target;
    this.context = context;
    this.repository = repository;
    this.description = description;
    this.ref = ref;
    this.callback = callback;
  }

  public TaskResult execute(@NotNull TaskContext ctx, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancel, @NotNull FilterContext filter) throws RebaseException {
    boolean fastForward = MergeActions.mergeInto(target, context, repository, cancel);
    return new MergeOptionsPrompt(this, fastForward);
  }
}
