/*
 * Copies text built from the commits of line history entries to the system clipboard, one line per
 * entry. canRun and run keep only entries whose revision is an AnnotatedRevision, getText turns
 * each into text (the commit id here; subclasses replace it), and copy puts the joined text on the
 * clipboard.
 */
package norterex;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the ids of the commits of line history entries, one a line.
 */
class CopyShaAction extends MenuAction {
  final AnnotateFrame frame;
  final List<LineHistoryItem> items;

  CopyShaAction(@NotNull AnnotateFrame frame, @NotNull String label, @NotNull List<LineHistoryItem> items) {
    super(label);
    this.frame = frame;
    this.items = items;
  }

  @Override
  protected boolean canRun() {
    return items.stream().anyMatch(item -> item.getRevision() instanceof AnnotatedRevision);
  }

  @Override
  protected void run() {
    // Entries of the same commit give the same text, so distinct keeps it once, in the order of
    // the items list.
    copy(items.stream().filter(item -> item.getRevision() instanceof AnnotatedRevision)
      .map(item -> getText((AnnotatedRevision)item.getRevision())).distinct().collect(Collectors.joining("\n")));
  }

  @NotNull
  String getText(@NotNull AnnotatedRevision revision) {
    return revision.getObjectId().name();
  }

  final void copy(@NotNull String text) {
    final Clipboard clipboard = new Clipboard(frame.getShell().getDisplay());
    try {
      clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
    }
    finally {
      // Runs even when setContents throws, so the Clipboard, an SWT resource, is always released.
      clipboard.dispose();
    }
  }
}
