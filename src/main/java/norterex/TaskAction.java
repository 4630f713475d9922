/*
 * Running this action makes the factory owner's frame load external branches.
 */
package norterex;

class TaskAction extends BaseAction {

  final TaskActionFactory factory;

  TaskAction(TaskActionFactory factory) {
    this.factory = factory;
  }

  @Override
  protected void execute() {
    factory.owner.getFrame().loadExternalBranches();
  }

}
