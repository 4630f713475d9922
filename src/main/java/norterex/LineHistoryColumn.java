/*
 * Supplies the line history table as a view part. Creating its control also registers the panel
 * with the frame and attaches the frame's context menu.
 */
package norterex;

import com.syntevo.common.gui.ViewGroup;
import com.syntevo.common.gui.ViewPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The line history part of the blame.
 */
final class LineHistoryColumn extends ViewPart {
  private final AnnotateFrame frame;

  LineHistoryColumn(@NotNull AnnotateFrame frame, @NotNull String id, @NotNull String title, @NotNull ViewGroup group) {
    super(id, title, group);
    this.frame = frame;
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    // Other frame code that reads detailsPanel sees this panel once createControl has run.
    frame.detailsPanel = new LineHistoryPanel(parent, frame);
    frame.contextMenu.attach(frame.detailsPanel.getControl());
    return frame.detailsPanel.getControl();
  }
}
