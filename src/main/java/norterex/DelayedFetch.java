/*
 * Carries the arguments of a postponed fetch. When the delay inherited from DelayedTask elapses,
 * it queues a DelayedFetchRunner on the manager's scheduler.
 */
package norterex;

class DelayedFetch extends DelayedTask {
  final AuthCredentials credentials;
  final UpdateListener listener;
  final FilterContext proxy;
  final UpdateManager manager;

  DelayedFetch(UpdateManager manager, boolean wait, AuthCredentials credentials, UpdateListener listener,
               FilterContext proxy) {
    super(wait);
    this.manager = manager;
    this.credentials = credentials;
    this.listener = listener;
    this.proxy = proxy;
  }

  @Override
  protected void onDelayElapsed() {
    manager.scheduler.execute(new DelayedFetchRunner(this));
  }
}
