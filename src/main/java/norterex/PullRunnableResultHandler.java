/*
 * Forwards a single-repository pull result to the owning task, together with the plan and
 * repository stored on the PullRunnable, so the status text can follow the plan's resolve choice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRunnableResultHandler implements ResultCallback<PullResult> {
  final PullRunnable parent;

  PullRunnableResultHandler(PullRunnable parent)
  {
    this.parent = parent;
  }

  public void onResult(@NotNull PullResult result)
  {
    parent.owner.showResult(result, parent.fetchPlan, parent.repo, result.forced);
  }
}
