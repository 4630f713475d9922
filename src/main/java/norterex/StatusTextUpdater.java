/*
 * Writes the log title into a status label together with either a loading count or the number of
 * visible items, for example title (42) when 42 items are visible.
 */
package norterex;

import com.syntevo.common.gui.StatusLabel;

final class StatusTextUpdater implements Runnable {

   final LogViewModel view;
   final ViewSettings loadingInfo;
   final StatusLabel label;

   StatusTextUpdater(LogViewModel view, ViewSettings loadingInfo, StatusLabel label) {
      this.view = view;
      this.loadingInfo = loadingInfo;
      this.label = label;
   }

   public void run() {
      // Stops once the view is disposed.
      if(this.view.isFrozen()) {
         return;
      }

      boolean loading;
      // Locks the view, as setLoading does, to read a consistent loading flag.
      synchronized(this.view) {
         loading = this.view.loading;
      }

      StringBuilder text = new StringBuilder();
      text.append(ViewTitles.getLogTitle());
      text.append(" (");
      // While loading, the count comes from the load state rather than from the view.
      if(loading) {
         text.append(I18n.get("Loading"));
         text.append(" ");
         text.append(String.valueOf(this.loadingInfo.getLoadState().getCount()));
      } else {
         text.append(String.valueOf(this.view.getItems().size()));
      }

      text.append(")");
      this.label.setText(text.toString());
   }
}
