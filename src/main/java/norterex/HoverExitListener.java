/*
 * Resets the canvas cursor when the pointer leaves it, so the hand cursor does not remain after
 * leaving.
 */
package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class HoverExitListener extends MouseTrackAdapter {
    final BranchLabelCanvas canvas;

    HoverExitListener(BranchLabelCanvas canvas) {
        this.canvas = canvas;
    }

    public void mouseExit(MouseEvent event) {
        this.canvas.hoverCursor = null;
        this.canvas.updateCursor();
    }
}
