package norterex;

/**
 * Forwards change notifications to the owner as a refresh.
 */
class ForwardingListener implements ChangeListener {
  final ParentPresenter owner;

  ForwardingListener(ParentPresenter owner) {
    this.owner = owner;
  }

  public void onChange() {
    owner.refresh();
  }
}
