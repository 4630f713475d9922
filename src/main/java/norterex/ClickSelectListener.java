/*
 * On a left-button release over a registered hit region of the canvas, passes that region's item
 * to every selection listener in the order they were added.
 */
package norterex;

import java.util.Iterator;

import com.syntevo.shared.gui.ItemSelectionListener;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class ClickSelectListener extends MouseAdapter {
    final BranchLabelCanvas canvas;

    ClickSelectListener(BranchLabelCanvas canvas) {
        this.canvas = canvas;
    }

    public void mouseUp(MouseEvent event) {
        if (event.button == 1) {
            Object item = this.canvas.findItemAt(new Point(event.x, event.y));
            // Releases outside any region are ignored.
            if (item != null) {
                Iterator iterator = this.canvas.selectionListeners.iterator();

                while(iterator.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener)iterator.next();
                    listener.itemSelected(item);
                }
            }

        }
    }
}
