/*
 * Handler for the permanent-only dialog over selected files: confirming deletes those files
 * permanently and without recursion.
 */
package norterex;

import java.util.Collection;

class DeleteCollectionCancelAction extends ConfirmHandler {
	
	final DeleteAction deleteAction;
	final Collection collection;
	
	DeleteCollectionCancelAction(final DeleteAction deleteAction, final Collection collection) {
		super();
		this.deleteAction = deleteAction;
		this.collection = collection;
	}
	
	@Override
	protected void onConfirm() {
		this.deleteAction.performDelete(this.collection, false, false);
	}
}
