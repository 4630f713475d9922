package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a Git log window as its commit actions see it. Registered actions are asked
 * again whether they can run whenever the selection or the loaded commits change.
 */
public final class SelectionContext {
  private final GitLogWindow window;

  public SelectionContext(@NotNull GitLogWindow window) {
    this.window = window;
  }

  /**
   * The selected commit.
   *
   * @param multiple whether one of several selected commits will do; else exactly one must be selected
   */
  @Nullable
  public CommitListItem getCommitListItem(boolean multiple) {
    final List<LogRow> rows = window.getSelectedRows();
    if (rows.isEmpty() || rows.size() > 1 && !multiple) {
      return null;
    }
    return new CommitListItem(rows.get(0));
  }

  @NotNull
  public RepositoryContext getRepositoryHandle() {
    return window.getContext();
  }

  /**
   * The selected commit, or null unless exactly one is selected.
   */
  @Nullable
  public RefSelection getRefSelection() {
    final List<LogRow> rows = window.getSelectedRows();
    return rows.size() == 1 ? new RefSelection(new CommitRef(rows.get(0).getId().getName())) : null;
  }

  public void register(@NotNull SelectionAction<?> action) {
    window.addSelectionListener(action::refresh);
    window.addReloadListener(action::refresh);
    action.refresh();
  }
}
