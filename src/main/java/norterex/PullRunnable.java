/*
 * Runnable that pullSingle hands to the conflict dialog. When run, it reads the repository's ref
 * state and starts PullExecutor for that one repository with the given remotes and fetch plan. The
 * result comes back through PullRunnableResultHandler, which reads this object's plan and
 * repository.
 */
package norterex;

import java.util.List;

class PullRunnable implements Runnable {
  final RefDescriptor repo;
  final List remotes;
  final ConflictState fetchPlan;
  final FilterContext filterContext;
  final RepositoryPullTask owner;

  PullRunnable(RepositoryPullTask owner, RefDescriptor repo, List remotes, ConflictState fetchPlan, FilterContext filterContext)
  {
    this.owner = owner;
    this.repo = repo;
    this.remotes = remotes;
    this.fetchPlan = fetchPlan;
    this.filterContext = filterContext;
  }

  public void run()
  {
    // The ref state is read in run rather than in the constructor, so the pull uses the state
    // current when the runnable executes.
    RefState selectedRef = repo.getRefState();

    PullExecutor.execute(
            repo, remotes, selectedRef, fetchPlan,
            owner.taskContext, owner.repositoryContext, filterContext,
            new PullRunnableResultHandler(this)
    );
  }
}
