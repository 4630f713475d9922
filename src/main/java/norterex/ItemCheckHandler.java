package norterex;

import com.syntevo.common.gui.CheckState;
import com.syntevo.common.gui.CheckStateHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Maps tree check boxes onto ref and group visibility in the view options.
 */
class ItemCheckHandler implements CheckStateHandler<TreeItem> {
	final ViewOptions filter;
	final GraphPanel owner;

	ItemCheckHandler(GraphPanel log, ViewOptions filter) {
		owner = log;
		this.filter = filter;
	}

	@NotNull
	public CheckState checkState(final @NotNull TreeItem item) {
		// A ref under a visible group shows as checked whatever its own visibility.
		if (item instanceof RefItem) {
			final RefItem refItem = (RefItem) item;
			final TreeItem parent = (TreeItem) refItem.getParent();
			if (parent instanceof GroupItem) {
				TreeGroup group = ((GroupItem) parent).getGroup();
				if (filter.isVisible(group)) {
					return CheckState.CHECKED;
				}
			}

			return filter.isVisible(refItem.getRef()) ? CheckState.CHECKED : CheckState.UNCHECKED;
		} else if (item instanceof GroupItem) {
			final GroupItem groupItem = (GroupItem) item;
			// A hidden group is partial as soon as one of its refs is visible, so the box reflects
			// the refs it holds.
			if (!filter.isVisible(groupItem.getGroup())) {
				for (final RefItem subItem : groupItem.getItems()) {
					if (filter.isVisible(subItem.getRef())) {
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
			final TreeItem parent = (TreeItem) Checks.assertNotNull(refItem.getParent());
			final Timestamped ref = refItem.getRef();
			if (parent instanceof GroupItem) {
				final GroupItem groupItem = (GroupItem) parent;
				TreeGroup group = groupItem.getGroup();
				// Unchecking one ref of a visible group hides the group but shows every other ref,
				// so only this ref disappears.
				if (filter.isVisible(group)) {
					filter.setVisible(ref, false);
					filter.setVisible(group, false);
					for (final RefItem subItem : groupItem.getItems()) {
						final Timestamped subRef = subItem.getRef();
						// Refs are compared by identity here.
						if (subRef != ref) {
							filter.setVisible(subRef, true);
						}
					}

					return;
				}
			}

			filter.setVisible(ref, !filter.isVisible(ref));
		} else if (item instanceof GroupItem) {
			final TreeGroup group = ((GroupItem) item).getGroup();
			filter.setVisible(group, !filter.isVisible(group));
		} else {
			// Only ref and group items can be toggled.
			throw new GitRuntimeException();
		}
	}

	public boolean isToggleable(final @NotNull TreeItem item) {
		return true;
	}
}
