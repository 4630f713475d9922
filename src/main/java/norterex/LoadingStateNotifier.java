/*
 * Runnable posted by LogViewModel.setLoading that notifies the model's refresh listeners.
 */
package norterex;

class LoadingStateNotifier implements Runnable {

   final LogViewModel view;

   LoadingStateNotifier(LogViewModel view) {
      this.view = view;
   }

   public void run() {
      this.view.notifyListeners();
   }
}
