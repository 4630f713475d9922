/*
 * Dialog answer listener that runs the owning pull task's callback action, whichever answer index
 * it receives.
 */
package norterex;

class FetchCancelListener implements DialogResult {
  final RepositoryPullTask owner;

  FetchCancelListener(RepositoryPullTask owner)
  {
    this.owner = owner;
  }

  public void onResult(int i)
  {
    owner.callback.execute();
  }
}
