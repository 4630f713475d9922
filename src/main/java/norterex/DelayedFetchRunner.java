/*
 * Runs on the scheduler and calls fetchUpdate again with the saved credentials, listener and
 * filter context.
 */
package norterex;

class DelayedFetchRunner implements Runnable {
  final DelayedFetch owner;

  DelayedFetchRunner(DelayedFetch owner) {this.owner = owner;}

  @Override
  public void run() {
    owner.manager.fetchUpdate(false, owner.credentials, owner.listener, owner.proxy);
  }
}
