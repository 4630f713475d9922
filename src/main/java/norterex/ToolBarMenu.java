/*
 * Makes one push button per entry that has an action, in entry order, and keeps each button's
 * enabled state following its action. The button carries its key as data, runs the action when
 * clicked, and drops its change listener when disposed.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Puts tool menu entries into a tool bar as buttons.
 */
public final class ToolBarMenu {

  private final ToolBar toolBar;
  private final List<ActionKey> entries;

  public ToolBarMenu(@NotNull ToolBar toolBar, @NotNull List<ActionKey> entries) {
    this.toolBar = toolBar;
    this.entries = entries;
  }

  void fill(@NotNull ToolMenu toolMenu) {
    for (ActionKey key : entries) {
      final UiAction action = toolMenu.getAction(key);
      // A key without an action in the tool menu gets no button.
      if (action == null) {
        continue;
      }
      final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
      item.setData(key);
      if (action.getIcon() != null) {
        item.setImage(action.getIcon());
      }
      item.setText(action.getLabel());
      item.setToolTipText(action.getDescription() != null ? action.getDescription() : action.getLabel());
      item.setEnabled(action.isEnabled());
      item.addListener(SWT.Selection, e -> action.perform());
      // Only the enabled state follows later changes; icon, label and tooltip stay as set here.
      final Runnable changed = () -> {
        if (!item.isDisposed()) {
          item.setEnabled(action.isEnabled());
        }
      };
      action.addChangeListener(changed);
      item.addListener(SWT.Dispose, e -> action.removeChangeListener(changed));
    }
    // Lays out the parent and its descendants again so the new buttons get their size.
    toolBar.getParent().layout(true, true);
  }
}
