/*
 * Cherry-pick action for the selected commit list item. It is usable only when an item is selected
 * and that item is not marked unavailable. It runs CherryPickService on the commit of the ref
 * selection, and on each refresh it renames itself from the current ref of the target log
 * controller.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CherryPickAction extends SelectionAction<SelectionContext> {
  private final OptionsHolder context;
  private final LogRootController target;

  public CherryPickAction(@NotNull SelectionContext selection, @NotNull OptionsHolder context, @NotNull LogRootController target) {
    super(selection);
    this.context = context;
    this.target = target;
    selection.register(this);
  }

  protected void execute(@NotNull SelectionContext selection) {
    RefSelection refSelection = Checks.notNull(selection.getRefSelection());
    CherryPickService.perform(new CommitTarget(refSelection.getCommit()), selection.getRepositoryHandle(), context);
  }

  protected boolean isActionable(@NotNull SelectionContext selection) {
    CommitListItem selectedCommit = selection.getCommitListItem(false);
    return selectedCommit != null && !selectedCommit.isUnavailable();
  }

  public void refresh() {
    super.refresh();
    // The name is set after the base refresh, so the label follows whatever ref the controller
    // holds at that moment.
    super.setName(Labels.of(CherryPickService.getLabel(target.getCurrentRef())));
  }
}
