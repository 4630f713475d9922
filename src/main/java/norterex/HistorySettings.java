package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The identity of the blame window and the ids of its commands.
 */
public final class HistorySettings {
  /**
   * Command ids of the blame window.
   */
  public static final String GO_TO_NEXT = "goToNext";
  public static final String GO_TO_PREVIOUS = "goToPrevious";
  public static final String GO_TO_FIRST = "goToFirst";
  public static final String GO_TO_LAST = "goToLast";
  public static final String GO_TO_PRECEDING = "goToPreceding";
  public static final String OPEN_LOG = "openLog";
  public static final String SHOW_CHANGES = "showChanges";
  public static final String UNDO_GO_TO = "undoGoTo";
  public static final String VIEW_COMMIT = "viewCommit";
  public static final String LINE_HISTORY = "lineHistory";
  public static final String DOCUMENT = "document";

  @NotNull
  public String getId() {
    // The id is "annotate" while the title is "Blame". The two differ.
    return "annotate";
  }

  @NotNull
  public String getTitle() {
    return "Blame";
  }

  /**
   * Shows the window with the bounds of the state.
   */
  public void applyState(@NotNull Shell window, @NotNull FrameState state) {
    // Only the bounds are taken from the state.
    window.setBounds(state.getBounds());
  }
}
