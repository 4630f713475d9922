/*
 * Starts a load on its owner only when the owner's view is complete and every issued request has
 * completed.
 */
package norterex;

class DebouncedTrigger implements Trigger {

  final AbstractViewModel owner;

  DebouncedTrigger(AbstractViewModel owner) {
    this.owner = owner;
  }

  public void trigger() {
    synchronized (this) {
      if (!owner.isComplete() || owner.requestCounter > owner.completedCounter) {
        return;
      }
    }
    owner.requestLoad();
  }

}
