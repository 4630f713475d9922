/*
 * Connects a list of UiActions to the shared action dialog. getLabels gives the dialog each
 * entry's label in list order, and perform gets an index into that same list. Each entry is cast
 * to UiAction, so the list must hold only those.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.syntevo.shared.gui.ActionDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;

/**
 * The choice of a {@link BranchManagerPanel}'s action dialog: runs the chosen entry on the selected refs, or
 * tells the user to select a ref first.
 */
final class DefaultActionHandler implements ActionDialog.Handler {
  private final BranchManagerPanel panel;
  private final ActionContext context;
  private final List entries;

  DefaultActionHandler(@NotNull BranchManagerPanel panel, @NotNull ActionContext context, @NotNull List entries) {
    this.panel = panel;
    this.context = context;
    this.entries = entries;
  }

  @NotNull
  @Override
  public String getTitle() {
    return "Run Action";
  }

  @NotNull
  @Override
  public List<String> getLabels() {
    final List<String> labels = new ArrayList<>();
    for (Object entry : entries) {
      labels.add(((UiAction)entry).getLabel());
    }
    return labels;
  }

  @Override
  public void perform(int index) {
    final UiAction entry = (UiAction)entries.get(index);
    // Recomputes the enabled state for the current selection before it is checked, so a stale
    // state neither runs nor refuses the action.
    entry.update();
    if (!entry.isEnabled()) {
      final MessageBox box = new MessageBox(context.getShell(), SWT.ICON_INFORMATION | SWT.OK);
      box.setText(entry.getLabel());
      // With no selected refs the user gets the hint to select one; otherwise the selection is one
      // this entry can't handle.
      box.setMessage(panel.getSelectedRefs().isEmpty() ? "Please select a branch, tag or stash first."
                                                      : "The action can't be run on the selection.");
      box.open();
      return;
    }
    entry.execute();
  }
}
