/*
 * Continues a graft in progress by running "graft --continue" through CommitOperation for the
 * changeset's repository.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Continues the Mercurial graft (cherry-pick) in progress ("hg graft --continue").
 */
public final class CherryPickContinueAction implements LoaderFactory<TaskContext> {
  private final Changeset changeset;

  public CherryPickContinueAction(@NotNull Changeset changeset) {
    this.changeset = changeset;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    // The held changeset is used only for its repository; the monitor, cancel check and filter
    // context are not passed on.
    return CommitOperation.run(context, changeset.getRepository(), null, List.of("graft", "--continue"));
  }
}
