/*
 * Runs a subclass's load step while the model shows a loading state, then posts the outcome to the
 * workspace. A success action carries doLoad's emptiness flag, a RebaseException produces a
 * failure action, and a cancellation only writes log lines. The state that hideLoading restores
 * comes from setPreviousState, which should therefore be called before run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ContinuousLogLoader implements TreeNode
{
   final AbstractViewModel model;
   private final Workspace workspace;
   /**
    * State handed back to hideLoading; stays 0 unless setPreviousState was called.
    */
   private int previousState;

   protected abstract boolean doLoad(CancelCheck check) throws CancelledException;

   public ContinuousLogLoader(AbstractViewModel model, Workspace workspace)
   {
      this.model = model;
      this.workspace = workspace;
   }

   public String getTitle()
   {
      return "Log-Load-Continuous";
   }

   public final void run(@NotNull CancelCheck check)
   {
      try
      {
         model.showLoading();

         boolean isEmpty;
         try
         {
            isEmpty = doLoad(check);
         }
         finally
         {
            // Runs in finally, so the loading display is undone even when doLoad throws.
            model.hideLoading(previousState);
         }

         // Success is posted only after hideLoading, so the action sees the restored state.
         workspace.submit(new LoadSucceededAction(this, isEmpty));
      }
      catch (CancelledException cancel)
      {
         AppLog.LOG.info("Operation cancelled.");
         AppLog.LOG.debug(cancel.getMessage(), cancel);
      }
      catch (RebaseException ex)
      {
         AppLog.LOG.error(ex.getMessage(), ex);
         workspace.submit(new LoadFailedAction(this, ex));
      }
   }

   void setPreviousState(int state)
   {
      previousState = state;
   }
}
