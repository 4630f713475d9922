/*
 * Job handed to the fetch prompt by RepositoryPullTask.showInfo. When executed, it resolves the
 * conflict target to one descriptor and runs a FetchTask on it, using the owner's settings and the
 * fetch title.
 */
package norterex;

import java.util.Collections;

class FetchRemoteTask extends Job {
  final ConflictTarget remote;
  final RepositoryPullTask owner;

  FetchRemoteTask(RepositoryPullTask owner, ConflictTarget remote)
  {
    this.owner = owner;
    this.remote = remote;
  }

  protected void execute()
  {
    JobName attribs = new JobName(PullMessages.fetchTitle());
    this.owner.options.getOptions().run(
        new FetchTask(Collections.singletonList(remote.resolve(true)), owner.settings),
        attribs
    );
  }
}
