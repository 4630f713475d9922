/*
 * Forwards mouse wheel movement on the canvas to the row table by passing the negated wheel count
 * to its scrollBy.
 */
package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

class WheelScrollListener implements MouseWheelListener {
    final RowTable view;
    final BranchLabelCanvas canvas;

    WheelScrollListener(BranchLabelCanvas canvas, RowTable view) {
        this.canvas = canvas;
        this.view = view;
    }

    public void mouseScrolled(MouseEvent event) {
        this.view.scrollBy(-event.count);
    }
}
