/*
 * Refreshes the whole selection view on any file set change. The Object overload casts the value
 * to FileSetModel and delegates.
 */
package norterex;

import com.syntevo.shared.gui.SelectionListener;

class FileSetSelectionListener implements SelectionListener {
	
	final SelectionView view;
	final FileSetSelection selection;
	
	FileSetSelectionListener(final FileSetSelection selection, final SelectionView view) {
		super();
		this.selection = selection;
		this.view = view;
	}
	
	public void onSelectionChanged(final FileSetModel fileSet) {
		this.view.refresh();
	}
	
	public void onSelectionChanged(final Object value) {
		this.onSelectionChanged((FileSetModel) value);
	}
}
