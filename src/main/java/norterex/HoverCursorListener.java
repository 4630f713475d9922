/*
 * Shows the hand cursor while the pointer is over a hit region of the canvas, and the default
 * cursor elsewhere.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

class HoverCursorListener implements MouseMoveListener {
    final BranchLabelCanvas canvas;

    HoverCursorListener(BranchLabelCanvas canvas) {
        this.canvas = canvas;
    }

    public void mouseMove(MouseEvent event) {
        boolean overItem = this.canvas.findItemAt(new Point(event.x, event.y)) != null;
        // A null cursor makes the control use its default cursor.
        this.canvas.hoverCursor = overItem ? this.canvas.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null;
        this.canvas.updateCursor();
    }
}
