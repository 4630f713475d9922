/*
 * Panel view whose size and title are read from the wrapped changeset view, its preferred size and
 * its title, on each call.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

class HistoryViewAdapter extends BasicPanelView {

   final ChangesetView source;
   final HistoryView view;

   HistoryViewAdapter( HistoryView view, ChangesetView source ) {
      super();
      this.view = view;
      this.source = source;
   }

   @Override
   protected Point getSize() {
      return this.source.getPreferredSize();
   }

   @Override
   protected String getTitle() {
      return this.source.getTitle();
   }
}
