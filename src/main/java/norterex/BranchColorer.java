/*
 * Abstract row renderer that colors log rows by group. A subclass fills groups of lane keys and
 * items from the selected commits, and painting makes a row bold in the color of the lowest group
 * its items fall in. attach registers two listeners on the view, and both rebuild the groups from
 * the current selection. initColors must run before painting so that the palette and system colors
 * exist.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.ColorDescriptor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BranchColorer extends RowRenderer {
	/**
	 * When true, paintRow stops at the first item that is in no group and leaves the row in plain
	 * text color.
	 */
	private final boolean stopOnMiss;
	/**
	 * groups and groupItems are parallel lists: position i holds the lane keys and the lane items
	 * of group i, and group 0 is painted in highlightColor.
	 */
	private final List<Set<LaneKey>> groups = new ArrayList<Set<LaneKey>>();
	private final List<Set<ListItemSource>> groupItems = new ArrayList<Set<ListItemSource>>();
	private final List<Color> palette = new ArrayList<Color>();
	/**
	 * Holds the commits passed to the last setVisible call; getColor gives these the background
	 * color.
	 */
	private final Set<CommitId> visibleCommits = new HashSet<CommitId>();
	@Nullable
	private Color backgroundColor;
	@Nullable
	private Color highlightColor;
	@Nullable
	private Color textColor;

	static void attach(BranchColorer renderer, LogTableView model) {
		model.addRefreshListener(new RefreshListener(renderer, model));
		model.addListListener(new ListRefreshListener(renderer, model));
	}

	protected abstract void fillGroups(List<CommitId> commits, List<Set<LaneKey>> groups, List<Set<ListItemSource>> groupItems);

	protected BranchColorer(final boolean stopOnMiss) {
		super(new CommitRowColors());
		this.stopOnMiss = stopOnMiss;
	}

	@Override
	public final void initColors(@NotNull final Device display) {
		super.initColors(display);
		// SWT system colors: list background, list foreground, title background (SWT.COLOR_LIST_BACKGROUND 25,
		// COLOR_LIST_FOREGROUND 24, COLOR_TITLE_BACKGROUND 31).
		backgroundColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		textColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		highlightColor = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);

		// Each palette color is created from the device here and owned by this renderer, which is
		// why disposeColors releases and clears them.
		for (final ColorDescriptor color : (List<ColorDescriptor>) ColorPalette.getColors()) {
			palette.add(color.createColor(display));
		}
	}

	@Override
	public final void disposeColors() {
		super.disposeColors();

		for (final Color swtColor : palette) {
			swtColor.dispose();
		}
		palette.clear();
	}

	@Override
	public final void paintRow(final RowInfo row, final List<ListItemSource> items, final boolean selectionFocused, final boolean selected, final RowGraphics graphics) {
		super.paintRow(row, items, selectionFocused, selected, graphics);

		graphics.setForeground(textColor);
		graphics.setBold(false);

		Color color = null;
		Integer colorIndex = null;
		for (final ListItemSource item : items) {
			final LaneKey key = new LaneKey(item, row.getLane());
			final Integer index = indexOf(key);
			if (index == null) {
				if (stopOnMiss) {
					return;
				} else {
					continue;
				}
			}

			// The lowest group index wins
			if (colorIndex != null && index > colorIndex) {
				continue;
			}

			if (index == 0) {
				color = highlightColor;
			} else {
				// Group 1 takes the first palette color and the list wraps, so with eight colors
				// group 9 maps to (9 - 1) % 8 = 0 again. The palette must be non-empty here, which
				// means initColors has run.
				color = palette.get((index - 1) % palette.size());
			}

			colorIndex = index;
		}

		// No item fell in any group, so the row keeps the plain, non-bold text color set above.
		if (color == null) {
			return;
		}

		graphics.setForeground(color);
		graphics.setBold(true);
	}

	@Override
	@NotNull
	public final Color getColor(@NotNull final ListItemSource item) {
		// Items of selected commits get the background color; other items get highlightColor when
		// they are listed in any group and textColor otherwise.
		final CommitInfo commit = (CommitInfo) item.getItem();
		if (!visibleCommits.contains(commit.getCommitId())) {
			for (final Set visible : groupItems) {
				if (visible.contains(item)) {
					return highlightColor;
				}
			}

			return textColor;
		} else {
			return backgroundColor;
		}
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	private Integer indexOf(final LaneKey key) {
		final int len = groups.size();
		for (int i = 0; i < len; ++i) {
			if (groups.get(i).contains(key)) {
				return i;
			}
		}

		return null;
	}

	/**
	 * All three collections are cleared first because fillGroups only appends; a null list leaves
	 * every group empty.
	 */
	private void setVisible(List<CommitId> commits) {
		visibleCommits.clear();
		groups.clear();
		groupItems.clear();

		if (commits == null) {
			return;
		}

		visibleCommits.addAll(commits);

		fillGroups(commits, groups, groupItems);
	}

	static void setVisibleCommits(final BranchColorer colorer, final List commits) {
		colorer.setVisible(commits);
	}
}
