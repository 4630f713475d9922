package norterex;

import java.util.Collections;

/**
 * Fetches the resolved conflict target from a rebase-conflict prompt.
 */
class FetchRemoteTask extends Job {
  final RefTarget remote;
  final RepositoryPullTask owner;

  FetchRemoteTask(RepositoryPullTask owner, RefTarget remote)
  {
    this.owner = owner;
    this.remote = remote;
  }

  protected void execute()
  {
    TaskTitle attribs = new TaskTitle(PullMessages.fetchTitle());
    this.owner.options.getOptions().run(
        new FetchTask(Collections.singletonList(remote.resolve(true)), owner.settings),
        attribs
    );
  }
}
