package norterex;

import java.util.Collections;
import org.jetbrains.annotations.NotNull;

/**
 * Finishes a clone by adding the handler to the repository list once and clearing the file tree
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
    // The contains check keeps the handler from being listed twice.
    if (!cloneTask.repositoryList.getEntries().contains(cloneTask.callbackHandler))
      cloneTask.repositoryList.add(cloneTask.callbackHandler);

    cloneTask.connectionContext.getFileTree().setSelection(Collections.emptySet());
  }
}
