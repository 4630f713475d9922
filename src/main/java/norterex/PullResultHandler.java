/*
 * Receives the result of a pull over several repositories and passes it to the owning task with no
 * plan or repository, so describeStatus reports no conflicts whenever there was activity.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullResultHandler implements ResultCallback<PullResult> {
  final RemotePullSubtask parent;

  PullResultHandler(RemotePullSubtask parent)
  {
    this.parent = parent;
  }

  public void onResult(@NotNull PullResult result)
  {
    parent.owner.showResult(result, null, null, result.forced);
  }
}
