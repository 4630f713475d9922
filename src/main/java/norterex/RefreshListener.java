/*
 * Rebuilds the colorer's groups from the view's current selection whenever refresh is called.
 */
package norterex;

final class RefreshListener {
	final BranchColorer owner;
	final LogTableView model;

	RefreshListener(BranchColorer log, LogTableView listView) {
		owner = log;
		model = listView;
	}

	public void refresh() {
		BranchColorer.setVisibleCommits(owner, model.getSelection());
	}
}
