/*
 * Runs a task on every model change and ignores the model; the Object overload casts first, so an
 * argument that is not an AbstractViewModel throws ClassCastException.
 */
package norterex;

import com.syntevo.common.gui.ModelChangeListener;

final class ReloadOnChangeListener implements ModelChangeListener {

   final Runnable task;

   ReloadOnChangeListener(Runnable task) {
      this.task = task;
   }

   public void onChange(AbstractViewModel model) {
      this.task.run();
   }

   public void onChange(Object model) {
      this.onChange((AbstractViewModel)model);
   }
}
