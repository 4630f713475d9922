/*
 * Continues a rebase in progress by running Mercurial's rebase with "--continue" through
 * CommitOperation, and returns that call's result unchanged.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Continues the Mercurial rebase in progress ("hg rebase --continue").
 */
public final class RebaseContinueTask implements LoaderFactory<TaskContext> {
  private final Changeset changeset;

  public RebaseContinueTask(@NotNull Changeset changeset) {
    this.changeset = changeset;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    // The leading --config pair sets extensions.rebase for this one command only, ahead of the
    // rebase arguments.
    return CommitOperation.run(context, changeset.getRepository(), null, List.of("--config", "extensions.rebase=", "rebase", "--continue"));
  }
}
