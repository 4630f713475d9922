/*
 * Shows the wait cursor over the command tree while the watched Selectable is busy. It remembers
 * the last busy state so the cursor changes only on transitions. Passing null restores the default
 * cursor.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

class CursorUpdater implements SelectableListener {
	
	private boolean wasBusy;
	final Selectable selectable;
	final OutputPaneController controller;
	
	CursorUpdater(final OutputPaneController controller, final Selectable selectable) {
		super();
		this.controller = controller;
		this.selectable = selectable;
	}
	
	public void onUpdate() {
		final boolean busy = this.selectable.isBusy();
		if (this.wasBusy == busy) {
			return;
		}
		this.wasBusy = busy;
		final Control control = this.controller.commands.getControl();
		control.setCursor(busy ? control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
	}
}
