/*
 * Builds the blame view's document column: a revision drop-down above a line table, both stored
 * back into the shared AnnotateFrame so the frame's other code can reach them. The frame's
 * selection state drives the table: when the selected revision changes, the table shows that
 * revision's annotations and the details are refreshed. The state's listener is registered before
 * the items are set, so a change notice sent while the list is being filled already updates the
 * table.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.ViewGroup;
import com.syntevo.common.gui.ViewPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The document part of the blame: the revision to show and its lines.
 */
final class DocumentColumn extends ViewPart {
  private final AnnotateFrame frame;

  DocumentColumn(@NotNull AnnotateFrame frame, @NotNull String id, @NotNull String title, @NotNull ViewGroup group) {
    super(id, title, group);
    this.frame = frame;
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));
    frame.commitList = new RevisionList(composite, frame);
    // The drop-down is stretched in width only, while the table below fills all remaining space in
    // both directions.
    frame.commitList.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    frame.tableViewer = new LineTable(composite, frame);
    frame.tableViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    frame.tableViewer.addListener(frame::refreshDetails);
    frame.contextMenu.attach(frame.tableViewer.getControl());
    // Listener first and items second: any notice that setItems sends already reaches the table.
    frame.state.addListener(() -> {
      frame.tableViewer.show(frame.blame.getAnnotations(frame.state.getSelectedItem()));
      frame.refreshDetails();
    });
    // Reverses a copy, so the blame's own revision list keeps its order.
    final List<Revision> newestFirst = new ArrayList<>(frame.blame.getRevisions());
    Collections.reverse(newestFirst);
    frame.state.setItems(newestFirst);
    frame.commitList.refresh();
    return composite;
  }
}
