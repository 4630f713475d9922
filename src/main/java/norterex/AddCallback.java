package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the files of the operation once the user agreed: marks them resolved.
 */
final class AddCallback extends ConfirmedAction {
  private final MergeTask task;
  private final AddOperation operation;

  AddCallback(@NotNull MergeTask task, @NotNull AddOperation operation) {
    this.task = task;
    this.operation = operation;
  }

  @Override
  protected void perform() {
    // The validation result's selection is what gets resolved, and the operation's reporter
    // receives the outcome.
    task.action.dispatcher.getDispatcher().submit(new HgResolveCommand(operation.getResult().getSelection()), operation.getReporter());
  }
}
