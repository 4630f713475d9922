/*
 * Creates a new task action on every request, each holding this factory so it can reach the owner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TaskActionFactory implements TaskFactory {

  final AppController owner;

  TaskActionFactory(AppController owner) {
    this.owner = owner;
  }

  @Override
  @NotNull
  public BaseAction createTask() {
    return new TaskAction(this);
  }

}
