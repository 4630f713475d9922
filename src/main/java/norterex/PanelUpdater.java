/*
 * Runnable run on the GUI thread that, unless the tree delegate was cancelled, pushes the branch
 * items into it and then clears its busy flag.
 */
package norterex;

class PanelUpdater implements Runnable {
    final ItemsHolder items;
    final BranchBrowserAction action;

    PanelUpdater(BranchBrowserAction action, ItemsHolder items) {
        this.action = action;
        this.items = items;
    }

    public void run() {
        // A cancelled delegate keeps both its content and its busy flag unchanged.
        if (this.action.treeDelegate.isCancelled()) {
            return;
        }

        this.action.treeDelegate.update(this.items);
        this.action.treeDelegate.setBusy(false);
    }
}
