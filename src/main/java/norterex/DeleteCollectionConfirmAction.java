/*
 * Handler for the trash-capable dialog over selected files: confirming moves the files to the
 * trash, and the cancel outcome deletes them permanently. Neither outcome recurses.
 */
package norterex;

import java.util.Collection;

class DeleteCollectionConfirmAction extends TrashConfirmHandler {
	
	final DeleteAction deleteAction;
	final Collection collection;
	
	DeleteCollectionConfirmAction(final DeleteAction deleteAction, final Collection collection) {
		super();
		this.deleteAction = deleteAction;
		this.collection = collection;
	}
	
	@Override
	protected void onConfirm() {
		this.deleteAction.performDelete(this.collection, false, true);
	}
	
	@Override
	protected void onCancel() {
		this.deleteAction.performDelete(this.collection, false, false);
	}
}
