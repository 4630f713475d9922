/*
 * Repository task that renames one branch. When it runs, it reads the old name from the captured
 * link's state and passes old name, new name and task params to the handle's renamer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RenameBranchCommand extends RepositoryTask {
  private final RefLink oldBranch;
  private final String newName;

  /**
   * No null checks on these arguments. The new name is the dialog input, which RenameConfirm reads
   * at confirm time.
   */
  public RenameBranchCommand(LocalRepository context, RefLink oldBranch, String newName) {
    super(context);
    this.oldBranch = oldBranch;
    this.newName = newName;
  }

  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle,
      @NotNull TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor progress,
      @NotNull CancelCheck cancel) {
    if(repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(handle == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(params == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if(options == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if(progress == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if(cancel == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      CommandLog.info("Rename branch " + repository + " (newName=" + this.newName + ";oldId=" + this.oldBranch + ")");
      // The old name is read through the link at execution time, not stored as a string when the
      // task is built.
      handle.getRenamer().rename(this.oldBranch.getState().getName(), this.newName, params);
      return null;
    }
  }
}
