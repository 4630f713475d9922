/*
 * Fills a read-only styled text view with details of the selected Mercurial changeset: "Label:
 * value" lines with bold labels, then the description. createView must run first, because it
 * creates the text widget that select and getText use; until then both do nothing or return null.
 * Without a changeset, the view shows the selection count taken from the log state.
 */
package norterex;

import java.text.SimpleDateFormat;

import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "details" view of the Hg log: id, parents, branch, tags, author, date and description of the
 * selected changeset, or how many are selected.
 */
public final class SelectionController {

  private final FilterContext filterContext;
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
  /**
   * Null until the view's control is created; it can also be disposed later, so every use checks
   * both.
   */
  private StyledText text;
  /**
   * Used only to count the selection when no single changeset is shown; if it is unset the count
   * is 0.
   */
  private LogState logState;

  public SelectionController(@NotNull FilterContext filterContext) {
    this.filterContext = filterContext;
  }

  @NotNull
  public GuiView createView(@NotNull ViewState viewState, @NotNull MainToolBar mainToolBar) {
    return new GuiView("details", "Details") {
      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent) {
        text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        text.setMargins(6, 4, 6, 4);
        return text;
      }
    };
  }

  public void setLogState(@NotNull LogState logState) {
    this.logState = logState;
  }

  /**
   * Shows the item's changeset; for null, the size of the selection.
   */
  public void select(@Nullable LogItem item, boolean selectedAll) {
    if (text == null || text.isDisposed()) {
      return;
    }
    // A null item, or any item that is not an HgLogEntry, leads to the selection-count text.
    final RevisionInfo revision = item instanceof HgLogEntry ? ((HgLogEntry)item).getRevision() : null;
    if (revision == null) {
      final int count = logState != null ? logState.getSelection().size() : 0;
      // For example, 3 selected with selectedAll gives "3 changesets selected (all)"; a count of 0
      // or 1 clears the text.
      text.setText(count > 1 ? count + " changesets selected" + (selectedAll ? " (all)" : "") : "");
      return;
    }
    final StringBuilder builder = new StringBuilder();
    final java.util.List<StyleRange> labels = new java.util.ArrayList<>();
    // Shows the local revision number and the changeset id joined by a colon.
    line(builder, labels, "Changeset", revision.getRev() + ":" + revision.getChangeset());
    for (String parent : revision.getParents()) {
      line(builder, labels, "Parent", parent);
    }
    line(builder, labels, "Branch", revision.getBranch());
    if (!revision.getTags().isEmpty()) {
      line(builder, labels, "Tags", String.join(", ", revision.getTags()));
    }
    line(builder, labels, "Author", revision.getAuthor());
    line(builder, labels, "Date", dateFormat.format(revision.getDate()));
    // A blank line separates the labelled header lines from the free-form description.
    builder.append('\n').append(revision.getDescription());
    text.setText(builder.toString());
    // Style ranges are applied after setText, because setting the text on a StyledText drops its
    // existing styles.
    for (StyleRange range : labels) {
      text.setStyleRange(range);
    }
  }

  private static void line(StringBuilder builder, java.util.List<StyleRange> labels, String label, String value) {
    // The range starts at the current end of the text and covers the label plus its colon; for
    // example, "Date" at offset 40 bolds 5 characters ("Date:").
    labels.add(new StyleRange(builder.length(), label.length() + 1, null, null, SWT.BOLD));
    builder.append(label).append(": ").append(value).append('\n');
  }

  @Nullable
  public String getText() {
    return text == null || text.isDisposed() ? null : text.getText();
  }
}
