package norterex;

import java.util.ArrayList;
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
    // Null for no selection, or for several when multiple is false; with several allowed, the
    // first selected row is used.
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
    // The commit's own id name becomes the ref, not a branch pointing at it.
    return rows.size() == 1 ? new RefSelection(new CommitRef(rows.get(0).getId().getName())) : null;
  }

  /**
   * The selected commit with its parents and the repository's HEAD, or null unless exactly one
   * commit is selected.
   */
  @Nullable
  public CommitContext getCommitContext() {
    final List<LogRow> rows = window.getSelectedRows();
    if (rows.size() != 1) {
      return null;
    }
    // The handle is released in finally, also when reading the commit throws.
    final ScopedHandle handle = window.getContext().open(window.getContext().getLocalRepository());
    try {
      final CommitInfo info = handle.getRepo().getCommit(SelectionModel.of(rows.get(0).getId()));
      final List<ParentRef> parents = new ArrayList<>();
      for (CommitId parent : info.getParents()) {
        parents.add(new ParentRef(SelectionModel.of(parent)));
      }
      // The first parent is passed separately; a root commit has none and gets null.
      return new CommitContext(RefConstants.ROOT, handle.getRepo().getHead(), SelectionModel.of(info.getId()), parents,
                               parents.isEmpty() ? null : parents.get(0).getId(), new CommitOptions(100));
    }
    finally {
      handle.release();
    }
  }

  public void register(@NotNull SelectionAction<?> action) {
    // Refreshes on selection change and on reload, then once now so the action is right before any
    // event.
    window.addSelectionListener(action::refresh);
    window.addReloadListener(action::refresh);
    action.refresh();
  }
}
