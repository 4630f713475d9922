/*
 * On any list change, ignores the changed items and rebuilds the colorer's groups from the view's
 * current selection.
 */
package norterex;

import java.util.List;

import com.syntevo.common.gui.ListListener;

final class ListRefreshListener implements ListListener<List> {
	final BranchColorer owner;
	final LogTableView model;

	ListRefreshListener(BranchColorer log, LogTableView listView) {
		owner = log;
		model = listView;
	}

	public void onListChanged(List changedItems) {
		BranchColorer.setVisibleCommits(owner, model.getSelection());
	}
}
