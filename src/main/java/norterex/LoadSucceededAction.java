/*
 * Result posted after a successful load; on completion it passes the emptiness flag to finishLoad,
 * unless the loader's model is already stopped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoadSucceededAction implements TaskResult
{
   final boolean isEmpty;
   final ContinuousLogLoader loader;

   LoadSucceededAction(ContinuousLogLoader loader, boolean isEmpty)
   {
      this.loader = loader;
      this.isEmpty = isEmpty;
   }

   public void complete(@NotNull FilterContext fc)
   {
      if (loader.model.isStopped())
      {
         return;
      }
      loader.model.finishLoad(isEmpty);
   }
}
