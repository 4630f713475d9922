/*
 * Maps ref and group tree items to check states stored in the view filter. A checked group checks
 * all of its refs, and an unchecked group shows partial when any of its refs is checked on its
 * own. Toggling a ref inside a checked group splits the group check into individual checks for
 * that ref's siblings.
 */
package norterex;

import com.syntevo.common.gui.CheckState;
import com.syntevo.common.gui.CheckStateHandler;

import org.jetbrains.annotations.NotNull;

class ItemCheckHandler implements CheckStateHandler<TreeItem> {
	final ViewOptions filter;
	final LogRootPanel owner;

	ItemCheckHandler(LogRootPanel log, ViewOptions filter) {
		owner = log;
		this.filter = filter;
	}

	@NotNull
	public CheckState checkState(final @NotNull TreeItem item) {
		if (item instanceof RefItem) {
			final RefItem refItem = (RefItem) item;
			final TreeItem parent = refItem.getParent();
			if (parent instanceof GroupItem) {
				NodeKey group = ((GroupItem) parent).getGroup();
				if (filter.isChecked(group)) {
					return CheckState.CHECKED;
				}
			}

			return filter.isChecked(refItem.getRef()) ? CheckState.CHECKED : CheckState.UNCHECKED;
		} else if (item instanceof GroupItem) {
			final GroupItem groupItem = (GroupItem) item;
			if (!filter.isChecked(groupItem.getGroup())) {
				for (final RefItem subItem : groupItem.getItems()) {
					if (filter.isChecked(subItem.getRef())) {
						return CheckState.PARTIAL;
					}
				}

				return CheckState.UNCHECKED;
			} else {
				return CheckState.CHECKED;
			}
		}

		return CheckState.NONE;
	}

	@SuppressWarnings("unchecked")
	public void toggle(final @NotNull TreeItem item) {
		if (item instanceof RefItem) {
			final RefItem refItem = (RefItem) item;
			final TreeItem parent = Checks.notNull(refItem.getParent());
			final NodeKey ref = refItem.getRef();
			if (parent instanceof GroupItem) {
				final GroupItem groupItem = (GroupItem) parent;
				NodeKey group = groupItem.getGroup();
				// Unchecking one ref of a checked group clears the group flag and checks every
				// other ref. For example, toggling b in a checked group a, b, c leaves a and c
				// checked and the group partial.
				if (filter.isChecked(group)) {
					filter.setChecked(ref, false);
					filter.setChecked(group, false);
					for (final RefItem subItem : groupItem.getItems()) {
						final NodeKey subRef = subItem.getRef();
						// Refs are compared by identity here.
						if (subRef != ref) {
							filter.setChecked(subRef, true);
						}
					}

					return;
				}
			}

			filter.setChecked(ref, !filter.isChecked(ref));
		} else if (item instanceof GroupItem) {
			final NodeKey group = ((GroupItem) item).getGroup();
			// Only the group flag flips and the refs' own flags stay, so unchecking a group shows
			// those individual checks again.
			filter.setChecked(group, !filter.isChecked(group));
		} else {
			throw new GitRuntimeException();
		}
	}

	public boolean isToggleable(final @NotNull TreeItem item) {
		return true;
	}
}
