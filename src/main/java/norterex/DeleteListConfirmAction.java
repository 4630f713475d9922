/*
 * Handler for the trash-capable directory dialog: confirming moves the collected paths to the
 * trash recursively, and the cancel outcome deletes them permanently and recursively.
 */
package norterex;

import java.util.List;

class DeleteListConfirmAction extends TrashConfirmHandler {
	
	final DeleteAction deleteAction;
	final List list;
	
	DeleteListConfirmAction(final DeleteAction deleteAction, final List list) {
		super();
		this.deleteAction = deleteAction;
		this.list = list;
	}
	
	@Override
	protected void onConfirm() {
		this.deleteAction.performDelete(this.list, true, true);
	}
	
	@Override
	protected void onCancel() {
		this.deleteAction.performDelete(this.list, true, false);
	}
}
