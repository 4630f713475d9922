/*
 * Keeps a view's selection in a FileSetModel instead of in the view. The constructor installs this
 * object as the view's selection model and registers a listener that refreshes the view on model
 * changes.
 */
package norterex;

import java.util.HashSet;

public final class FileSetSelection implements ViewSelectionModel {
	
	public static FileSetSelection create(final SelectionView view, final FileSetModel fileSet) {
		if (view == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (fileSet == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		return new FileSetSelection(view, fileSet);
	}
	
	private final FileSetModel fileSet;
	
	private FileSetSelection(final SelectionView view, final FileSetModel fileSet) {
		super();
		if (view == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (fileSet == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.fileSet = fileSet;
		view.setSelectionModel(this);
		fileSet.addListener(new FileSetSelectionListener(this, view));
	}
	
	public final boolean isSelected(final FileSetEntry entry) {
		return this.fileSet.getValue().getItems().contains(entry);
	}
	
	/**
	 * Never edits the stored set in place: the items are copied, changed, and stored as a new
	 * SelectionSet. Adding an entry already present, or removing one that is absent, still stores
	 * a fresh copy.
	 */
	public final void setSelected(final FileSetEntry entry, final boolean selected) {
		final SelectionSet current = this.fileSet.getValue();
		final HashSet<FileSetEntry> set = new HashSet<FileSetEntry>(current.getItems());
		if (selected) {
			set.add(entry);
		}
		else {
			set.remove(entry);
		}
		this.fileSet.setValue(SelectionSet.of(set));
	}
}
