package norterex;

import java.util.Collections;
import org.jetbrains.annotations.NotNull;

/**
 * Finishes a clone by adding the target to the project handler once and clearing the file tree
 * selection.
 */
class CloneCompletion
implements TaskResult
{
  final CloneTask cloneTask;


  CloneCompletion(CloneTask cloneTask)
  {
    this.cloneTask = cloneTask;
  }


  public void complete(@NotNull FilterContext filterContext)
  {
    // The contains check keeps the target from being added twice.
    if (!cloneTask.handler.getEntries().contains(cloneTask.target))
      cloneTask.handler.add(cloneTask.target);

    cloneTask.node.getFileTree().setSelection(Collections.emptySet());
  }
}
