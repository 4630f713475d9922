package norterex;

/**
 * Menu action that passes its fixed flag to ParentPresenter.start.
 */
class DeferredFlagUpdate extends BaseAction {
  private final boolean flag;
  final ParentPresenter owner;

  DeferredFlagUpdate(ParentPresenter owner, String name, boolean flag) {
    this.owner = owner;
    this.flag = flag;
    setName(name);
  }

  protected void doAction() {
    owner.start(flag);
  }
}
