/*
 * Pull subtask that, for the selected repositories, pulls either one repository through the
 * conflict dialog or several through PullExecutor. Snapshot submodules are rejected first, then
 * the owner collects the remotes for each repository.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RemotePullSubtask extends PullSubtask {
  final RepositoryPullTask owner;

  RemotePullSubtask(RepositoryPullTask owner, ActionContext context, OptionsHolder optionsHolder, JobRunner jobRunner, UiAction action)
  {
    super(context, optionsHolder, jobRunner, action);
    this.owner = owner;
  }

  @Override
  protected boolean resolveAndPull(@NotNull Set descriptors, @NotNull ConflictInfo conflict)
  {
    if (!RepositoryPullTask.checkSnapshotSubmodules(
            descriptors,
            this.owner.options.getFilterContext()
    )) {
      // Every exit returns true, including both pull paths, so the result never tells whether a
      // pull started.
      return true;
    }

    FilterContext filterContext = this.owner.options.getFilterContext();
    Map remoteEntriesMap = owner.fetchRemotes(descriptors, filterContext);
    // Null means the owner already stopped the lookup after showing whatever warning it could.
    if (remoteEntriesMap == null) {
      return true;
    }
    if (remoteEntriesMap.isEmpty()) {
      owner.showNoRemoteDialog(filterContext);
      return true;
    }

    // One repository goes through pullSingle and the conflict dialog, which use the full remote
    // list for it.
    if (remoteEntriesMap.size() == 1) {
      RefDescriptor repo = (RefDescriptor)remoteEntriesMap.keySet().iterator().next();
      List remotes = (List)remoteEntriesMap.get(repo);
      return owner.pullSingle(repo, remotes, filterContext);
    }

    // Several repositories are pulled together, and their results come back with no plan or
    // repository.
    PullExecutor.execute(remoteEntriesMap, owner.taskContext, filterContext, new PullResultHandler(this));
    return true;
  }
}
