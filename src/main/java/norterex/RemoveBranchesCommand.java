/*
 * Repository task that removes each given branch state from the branch store without pushing
 * anything. It backs both local branch deletion and the delete-locally choice for remote branches.
 * Unlike DeleteBranchesCommand, it does not check what kind of ref each state is.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RemoveBranchesCommand extends RepositoryTask {
  /**
   * RefState objects; an element of another type fails with a ClassCastException in execute.
   */
  private final List branches;

  public RemoveBranchesCommand(@NotNull LocalRepository context, @NotNull List branches) {
    super(context);
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(branches == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.branches = branches;
    }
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
      CommandLog.info("Remove branch \'" + this.branches + " from " + repository + ".");
      // Branches are removed in list order; if one removal throws, the later ones remain. On
      // success the result is null.
      BranchStore store = handle.getBranchStore();
      Iterator iterator = this.branches.iterator();

      while(iterator.hasNext()) {
        RefState branch = (RefState)iterator.next();
        store.remove(branch, params);
      }

      return null;
    }
  }
}
