/*
 * Adapts a Runnable to a refresh listener by running it on each execute.
 */
package norterex;

final class RefreshTaskAdapter implements ViewRefreshListener {

   final Runnable task;

   RefreshTaskAdapter(Runnable task) {
      this.task = task;
   }

   public void execute() {
      this.task.run();
   }
}
