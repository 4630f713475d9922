/*
 * Handler for the permanent-only directory dialog: confirming deletes the collected paths
 * permanently and recursively.
 */
package norterex;

import java.util.List;

class DeleteListCancelAction extends ConfirmHandler {
	
	final DeleteAction deleteAction;
	final List list;
	
	DeleteListCancelAction(final DeleteAction deleteAction, final List list) {
		super();
		this.deleteAction = deleteAction;
		this.list = list;
	}
	
	@Override
	protected void onConfirm() {
		this.deleteAction.performDelete(this.list, true, false);
	}
}
