package norterex;

/**
 * Notifies the model's refresh listeners when run, queued from setLoading.
 */
class RefreshRunnable2 implements Runnable {

   final LogViewModel view;

   RefreshRunnable2(LogViewModel view) {
      this.view = view;
   }

   public void run() {
      this.view.notifyListeners();
   }
}
