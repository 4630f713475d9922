package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The line history entries a context menu acts on: those selected in the view it opens on.
 */
final class ContextMenuHandler {
  private final AnnotateFrame frame;

  ContextMenuHandler(@NotNull AnnotateFrame frame) {
    this.frame = frame;
  }

  @NotNull
  List<LineHistoryItem> getSelectedItems(@NotNull Control control) {
    return control == frame.detailsPanel.getControl() ? frame.detailsPanel.getSelectedItems() : frame.tableViewer.getSelectedLines();
  }
}
