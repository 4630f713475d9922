/*
 * Combines several compare results into one. complete forwards the same filter context to each
 * contained result in list order, and an empty list does nothing.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CompositeCompareResult implements TaskResult
{
  final List operations;

  CompositeCompareResult(List operations)
  {
    this.operations = operations;
  }

  public void complete(@NotNull FilterContext generalContext)
  {
    Iterator iter = this.operations.iterator();
    while (iter.hasNext()) {
      TaskResult operationResult = (TaskResult)iter.next();
      operationResult.complete(generalContext);
    }
  }
}
