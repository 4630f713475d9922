/*
 * Holds the two views a tool command refreshes, refreshing both together.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The views that a tool command refreshes.
 */
final class ToolbarActionSource {
  final ChangesetView view;
  final LineHistoryPanel panel;

  ToolbarActionSource(@NotNull ChangesetView view, @NotNull LineHistoryPanel panel) {
    this.view = view;
    this.panel = panel;
  }

  void refresh() {
    ((LineTable)view).refresh();
    panel.refresh();
  }
}
