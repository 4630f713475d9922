/*
 * Change listener that refreshes its owning SelectionView on every change notification.
 */
package norterex;

class ForwardingListener implements ChangeListener {
  final SelectionView owner;

  ForwardingListener(SelectionView owner) {
    this.owner = owner;
  }

  public void onChange() {
    owner.refresh();
  }
}
