package norterex;

import java.util.List;
import java.util.function.Consumer;

import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Hg log window's selection as its views and actions see it: the selected changeset, the
 * window's busy state (wait cursor while the history loads) and the selection state for actions.
 */
public final class ChangesView {

  private final RefConstants repoSpec;
  private final RepoViewHost repoHost;
  private final SelectionHost selectionHost;
  private final ViewState viewState;
  private final LogState logState;
  private final Control viewer;
  private final RefPanel refPanel;
  private boolean busy;

  public ChangesView(@NotNull RefConstants repoSpec, @NotNull RepoViewHost repoHost, @NotNull SelectionHost selectionHost,
                     @NotNull ViewState viewState, @NotNull LogState logState, @Nullable Control viewer, @NotNull RefPanel refPanel) {
    this.repoSpec = repoSpec;
    this.repoHost = repoHost;
    this.selectionHost = selectionHost;
    this.viewState = viewState;
    this.logState = logState;
    this.viewer = viewer;
    this.refPanel = refPanel;
  }

  public boolean isBusy() {
    return busy;
  }

  /** Shows the wait cursor over the window while busy. */
  public void setBusy(boolean busy) {
    // The flag is set even when the shell is already gone.
    this.busy = busy;
    final org.eclipse.swt.widgets.Shell shell = selectionHost.getFilterContext().getShell();
    if (shell != null && !shell.isDisposed()) {
      // A null cursor restores the shell's default.
      shell.setCursor(busy ? shell.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
    }
  }

  /** The single selected changeset, or null. */
  @Nullable
  public RevisionInfo getSelectedRevision() {
    final List<HgLogEntry> selection = logState.getSelection();
    // Zero or several selected entries both give null.
    return selection.size() == 1 ? selection.get(0).getRevision() : null;
  }

  /** Told of the single selected changeset (null when none or several). */
  public void addListener(@NotNull Consumer<RevisionInfo> listener) {
    // The listener gets null for an empty or multiple selection, the same as getSelectedRevision.
    logState.onSelection(selection -> listener.accept(selection.size() == 1 ? selection.get(0).getRevision() : null));
  }

  /**
   * What actions work on: the window's repository (no branch entries: the Hg log's refs are in the
   * ref panel).
   */
  @NotNull
  public SelectionState getSelectionState() {
    final LocalRepository repository = LocalRepository.of(repoHost.getRepository().getRoot());
    // A new state is built on each call, so it carries the current busy flag; the branch lists are
    // always empty.
    return new SelectionState(repository, false, java.util.Collections.emptyList(), java.util.Collections.emptyList(), false, busy);
  }

  @NotNull
  public RefPanel getRefPanel() {
    return refPanel;
  }

  @NotNull
  public LogState getLogState() {
    return logState;
  }

  @NotNull
  public RefConstants getRepoSpec() {
    return repoSpec;
  }
}
