/*
 * Shows the `hg diff --git -c` output of the changeset chosen in a ChangesView in a read-only
 * styled text, colouring lines by their first characters, and scrolls to a file's section when one
 * row of a files table is selected. createView must build the text first; until then show, reveal,
 * copy, getText and applyFont do nothing or return null. The diff runs on a daemon thread and
 * reaches the text through GuiThread.asyncExec, where shownChangeset lets a late result for an
 * earlier selection be dropped.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "changes" view of the Hg log: the patch of the selected changeset (`hg diff -c`), added
 * lines green, removed lines red; choosing a file in the files view scrolls to it.
 */
public final class ChangesPanel implements SettingsListener {

  private static final Log LOG = Logs.getLog("norterex.log.changes");

  private final SelectionKey key;
  private final Preferences preferences;
  private StyledText text;
  /**
   * The changeset whose patch the text should show; a result for any other changeset is thrown
   * away.
   */
  private volatile String shownChangeset;
  /**
   * Set by dispose so callbacks queued earlier leave the text alone.
   */
  private boolean disposed;

  public ChangesPanel(@NotNull SelectionKey key, @NotNull Preferences preferences) {
    this.key = key;
    this.preferences = preferences;
  }

  @NotNull
  public GuiView createView(@NotNull String name, @NotNull ViewState viewState) {
    return new GuiView(name, "Changes") {
      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent) {
        text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        applyFont();
        return text;
      }
    };
  }

  /**
   * Shows the patch of the view's selected changeset; the files viewer's selection scrolls to the file.
   */
  public void connect(@NotNull ChangesView changesView, @Nullable Control viewer) {
    changesView.addListener(this::show);
    // Only a Table viewer drives scrolling, and a selection of several rows or none leaves the
    // text where it is.
    if (viewer instanceof Table) {
      final Table files = (Table)viewer;
      files.addListener(SWT.Selection, e -> {
        if (files.getSelectionCount() == 1) {
          reveal(files.getSelection()[0].getText());
        }
      });
    }
  }

  private void show(@Nullable RevisionInfo revision) {
    if (text == null || text.isDisposed()) {
      return;
    }
    if (revision == null) {
      shownChangeset = null;
      text.setText("");
      return;
    }
    final String changeset = revision.getChangeset();
    shownChangeset = changeset;
    text.setText("Loading...");
    final Thread thread = new Thread(() -> {
      final Runner.Result result = Runner.hg(key.getRoot(), CommandListener.NONE).run("diff", "--git", "-c", changeset);
      // On failure the error lines are shown in place of the patch.
      final List<String> lines = result.isSuccess() ? result.getOutput() : result.getErrors();
      GuiThread.asyncExec(() -> {
        // Example: select A, then B; A's diff finishing after B was chosen finds shownChangeset
        // equal to B and is dropped, so the text never shows A's patch under B's selection.
        if (!disposed && changeset.equals(shownChangeset) && text != null && !text.isDisposed()) {
          fill(lines);
        }
      });
    }, "Log-Changes");
    // A daemon thread does not keep the JVM running if the application exits while hg is still
    // working.
    thread.setDaemon(true);
    thread.start();
  }

  private void fill(@NotNull List<String> lines) {
    final StringBuilder builder = new StringBuilder();
    final List<StyleRange> ranges = new ArrayList<>();
    for (String line : lines) {
      // File header lines are tested before the single "+" and "-", so "+++" and "---" get -1
      // (bold, default colour) rather than green or red; 0 means the line gets no style.
      final int color = line.startsWith("+++") || line.startsWith("---") || line.startsWith("diff ") ? -1 :
                        line.startsWith("+") ? SWT.COLOR_DARK_GREEN : line.startsWith("-") ? SWT.COLOR_DARK_RED :
                        line.startsWith("@@") ? SWT.COLOR_DARK_CYAN : 0;
      if (color != 0) {
        // The range starts at the builder's length before the line is appended and leaves out the
        // newline, e.g. a line "+x" after "@@ a" starts at offset 5 with length 2.
        final StyleRange range = new StyleRange(builder.length(), line.length(),
                                                color > 0 ? text.getDisplay().getSystemColor(color) : null, null,
                                                color < 0 ? SWT.BOLD : SWT.NORMAL);
        ranges.add(range);
      }
      builder.append(line).append('\n');
    }
    text.setText(builder.toString());
    text.setStyleRanges(ranges.toArray(new StyleRange[0]));
  }

  private void reveal(@NotNull String file) {
    if (text == null || text.isDisposed()) {
      return;
    }
    // The trailing space keeps "a/foo" from matching the header of "a/foobar"; only the first
    // matching header is used.
    final int offset = text.getText().indexOf("diff --git a/" + file + " ");
    if (offset >= 0) {
      text.setTopIndex(text.getLineAtOffset(offset));
    }
  }

  @Nullable
  public String getText() {
    return text == null || text.isDisposed() ? null : text.getText();
  }

  /** Copies the selected text (Ctrl+C). */
  void copy() {
    if (text != null && !text.isDisposed()) {
      text.copy();
    }
  }

  /**
   * "settings.preferences.textcomponents" changed: the text font is set again.
   */
  @Override
  public void settingsChanged(@NotNull Set keys) {
    // Any change of settings sets the font again; the keys are not looked at.
    applyFont();
  }

  private void applyFont() {
    if (text != null && !text.isDisposed()) {
      final boolean monospace = preferences.getBoolean("log.changes.monospace", true);
      text.setFont(monospace ? org.eclipse.jface.resource.JFaceResources.getTextFont() : null);
    }
  }

  public void dispose() {
    // Clearing shownChangeset also makes any pending result fail the changeset check.
    disposed = true;
    shownChangeset = null;
  }
}
