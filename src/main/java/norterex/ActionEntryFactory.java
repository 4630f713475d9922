package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the context-menu entry of a {@link BranchManagerPanel}'s default action: it runs the action while refs
 * are selected.
 */
final class ActionEntryFactory {
  private final BranchManagerPanel panel;
  private final UiAction action;

  ActionEntryFactory(@NotNull BranchManagerPanel panel, @NotNull UiAction action) {
    this.panel = panel;
    this.action = action;
  }

  @NotNull
  UiAction create() {
    return new UiAction(action.getLabel(), action.getDescription(), null) {
      @Override
      protected boolean canRun() {
        // treeView is null until the panel's tree exists, and the entry stays disabled until then.
        return panel.treeView != null && !panel.getSelectedRefs().isEmpty();
      }

      @Override
      protected void run() {
        // The wrapped action runs without its own enabled state being checked here.
        action.execute();
      }
    };
  }
}
