/*
 * Result posted by ContinuousLogLoader.run when loading throws a RebaseException; completing it
 * shows an error dialog for that exception.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoadFailedAction implements TaskResult
{
   final RebaseException ex;
   final ContinuousLogLoader loader;

   LoadFailedAction(ContinuousLogLoader loader, RebaseException ex)
   {
      this.loader = loader;
      this.ex = ex;
   }

   public void complete(@NotNull FilterContext fc)
   {
      ErrorDialogs.showError(ex, false, fc);
   }
}
