/*
 * Continuation of HgResolveAction's head check. A failed validation result shows an info box with
 * the merge failure texts. Any other result starts an AddOperation built from that result, the
 * "hg.add" resource, the current reporter and the action's filter context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeTask extends ActionRunner {
    final HgResolveAction action;

    MergeTask(HgResolveAction action, SetFilter selectionFilter, RefSetFilter stateFilter, LocalRepository refItem) {
        super(selectionFilter, stateFilter, refItem);
        this.action = action;
    }

    @Override
    protected void onResult(@NotNull ValidationResult result) {
        if(result.isFailed()) {
            MessageBoxes.showInfo(MergeMessages.title(), MergeMessages.failedMessage(), MergeMessages.failedDetails(), false, this.action.dispatcher.getFilterContext());
        } else {
            AddOperation add = new AddOperation(MergeMessages.title(), MergeMessages.dialogMessage(), MergeMessages.dialogDetails(), MergeMessages.dialogOption(), this.action.resources.get("hg.add"), result, Reporter.current(), this.action.dispatcher.getFilterContext());
            add.start(new AddCallback(this, add));
        }
    }
}
