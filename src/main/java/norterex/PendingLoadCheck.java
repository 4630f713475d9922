package norterex;

class PendingLoadCheck implements ReloadCheck
{
   final LogRow target;
   final AbstractViewModel model;

   PendingLoadCheck(AbstractViewModel model, LogRow target)
   {
      this.model = model;
      this.target = target;
   }

   /**
    * Returns false without refreshing once the model is stopped; otherwise refreshes, resets the
    * event counters, then reports true unless a newest item exists with a higher sequence.
    */
   public Boolean checkReload()
   {
      if (model.isStopped())
      {
         return false;
      }
      model.refresh();

      model.eventCount = 0;
      model.lastEventTime = System.currentTimeMillis();

      if (!model.tryApplySelection())
      {
         return true;
      }

      ListItem entry = model.peekNext();

      if (entry == null)
      {
         return true;
      }

      LogRow current = (LogRow)entry;
      // True only when the target is strictly older than the newest item; equal sequences give
      // false.
      return target.getSequence() < current.getSequence();
   }
}
