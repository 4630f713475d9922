/*
 * View listener that forwards each refresh event to LogViewModel.notifyListeners.
 */
package norterex;

class RefreshAdapter implements ViewListener {

   final LogViewModel view;

   RefreshAdapter(LogViewModel view) {
      this.view = view;
   }

   public void onRefresh() {
      this.view.notifyListeners();
   }
}
