/*
 * Repository task that processes a list of remote branch states one at a time. For each branch it
 * builds a RefLister from the repository config and ref store. When the lister reports the branch
 * present, the branch is removed from the SVN branch store and then from the branch store.
 * Otherwise one push goes to the branch's remote, carrying a single refspec with an empty source
 * and the branch's full name as destination. Each push result is reported with the task params.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/**
 * Deletes remote branches: those present only here (SVN branches) are removed from the local and
 * branch stores, others are deleted on their remote by push.
 */
public final class DeleteBranchesCommand extends RepositoryTask {
  /**
   * RefState objects, each checked in the constructor to be remote.
   */
  private final List branches;

  public DeleteBranchesCommand(@NotNull LocalRepository context, @NotNull List branches) {
    super(context);
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(branches == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.branches = branches;
      Iterator iterator = branches.iterator();

      while(iterator.hasNext()) {
        RefState branch = (RefState)iterator.next();
        // Every branch must be remote; another one fails construction before anything runs.
        Checks.check(branch.isRemote());
      }

    }
  }

  /**
   * An exception from a store removal or a push leaves the loop, with the earlier branches already
   * handled; on success the result is null.
   */
  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle,
      @NotNull final TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor progress,
      @NotNull CancelCheck cancel) throws WrappedIOException {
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
      Iterator iterator = this.branches.iterator();

      while(iterator.hasNext()) {
        RefState branch = (RefState)iterator.next();
        CommandLog.info("Remove branch " + this.branches + " from " + branch.getKey() + " for " + repository + ".");
        // Config and lister are rebuilt for every branch rather than once before the loop.
        Config config = handle.getRepoConfig();
        RefLister lister = RefLister.of(config, handle.getRefStore());
        if(lister.isPresent(branch)) {
          // The SVN branch store is cleared before the branch store.
          handle.getSvnBranchStore().remove(branch, params);
          handle.getBranchStore().remove(branch, params);
        } else {
          final RefKey remote = branch.getKey();
          // The destination is the full name of a ref rebuilt from the short name, not the full
          // name of the state itself.
          final String name = RefState.forName(branch.getShortName()).getFullName();
          List refSpecs = Collections.singletonList(PushRefSpec.create("", name, false));
                          // One push per branch, so N branches mean N separate pushes, each
                          // reported through PushOperation.reportResults.
                          PushResult result = handle.getPushCommand().push(new RemoteEntry(lister.getRemote(remote), Collections.emptySet()), refSpecs, false,
                                  handle.getListener(), progress);
                          PushOperation.reportResults(result, params, true);
        }
      }

      return null;
    }
  }
}
