package norterex;

class PendingLoadCheck implements ReloadCheck
{
   final LogRow target;
   final AbstractViewModel this_;

   PendingLoadCheck(AbstractViewModel this_, LogRow target)
   {
      this.this_ = this_;
      this.target = target;
   }

   /**
    * Returns false without refreshing when canRefresh() is true; otherwise refreshes, resets the
    * event counters, then reports true unless a newest item exists with a higher sequence.
    */
   public Boolean checkReload()
   {
      if (this_.canRefresh())
      {
         return false;
      }
      this_.refresh();

      this_.eventCount = 0;
      this_.lastEventTime = System.currentTimeMillis();

      if (!this_.tryApplySelection())
      {
         return true;
      }

      ListItem entry = this_.peekNext();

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
