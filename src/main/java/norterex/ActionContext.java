package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an action of a project window works on: the window's repository context, its shell and job runner.
 */
public interface ActionContext extends ContextProvider {
  @NotNull
  RepositoryContext getRepositoryContext();

  /**
   * The parent of the context's dialogs: the window of its repository context.
   */
  @NotNull
  @Override
  default FilterContext getFilterContext() {
    // The window's filter context, read anew on each call.
    return getRepositoryContext().getWorkspace().getFilterContext();
  }

  /**
   * The shell that the context's dialogs take as parent.
   */
  @NotNull
  default Shell getShell() {
    return getFilterContext().getShell();
  }

  /**
   * Where the context's jobs run: the job runner of its repository context.
   */
  @NotNull
  default JobRunner getTaskRunner() {
    return getRepositoryContext().getJobRunner();
  }

  /**
   * The selection of the branches sidebar.
   */
  @NotNull
  RepositorySelection getRepositorySelection();

  /**
   * Whether only local repositories are at hand: the windows of this program have no clone target
   * on the network.
   */
  default boolean isLocalOnly() {
    return true;
  }

  /**
   * The target that clones of network repositories go to; none unless isLocalOnly is false.
   */
  default GitCloneTarget getCloneTarget() {
    return null;
  }

  /**
   * Shows the action where the context offers its actions (e.g. a context menu).
   */
  default void register(@NotNull ContextAction action) {
    // The action is updated on every selection change; nothing removes the listener again.
    addListener(action::update);
  }

  /**
   * Told whenever the selection changes.
   */
  void addListener(@NotNull SelectableListener listener);

  /**
   * Whether branches or tags are selected; if not, the message tells the user so.
   */
  default boolean checkSelection(@NotNull String message, boolean branches, boolean tags) {
    final RepositorySelection selection = getRepositorySelection();
    // && binds tighter than ||, so selected branches count only when branches is true, and
    // selected tags only when tags is true.
    if (branches && selection.hasBranches() || tags && selection.hasTags()) {
      return true;
    }
    // The box blocks until closed, and the method then answers false.
    final MessageBox box = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
    box.setText(MainWindow.get());
    box.setMessage(message);
    box.open();
    return false;
  }

  /**
   * Changes may start while no job of the window runs.
   */
  @NotNull
  default RepoPermissions getPermissions() {
    // The permission is checked each time it is asked, not fixed when it is created.
    return () -> !getTaskRunner().isBusy();
  }

  /**
   * The entry that the selected commit belongs to, or null without a selected commit.
   */
  @Nullable
  RefDescriptor getSelectedCommit();

  /**
   * The ref selected in the sidebar, or null unless one branch or tag is selected.
   */
  @Nullable
  default RefDescriptor getRefDescriptor() {
    return null;
  }

  /**
   * The window's repository with its current branch as the selected ref; null before its state is
   * loaded.
   */
  @Nullable
  default RefDescriptor getSelectedRef() {
    final RepositoryRefs refs = getRepositoryContext().getRefs();
    // EMPTY is compared by identity and marks refs not yet loaded.
    return refs == RepositoryRefs.EMPTY ? null : new RefDescriptor(getRepositoryContext().getLocalRepository(), refs.getCurrentBranch());
  }

  /**
   * The repositories the actions work on (RefDescriptor): the window's repository once loaded.
   */
  @NotNull
  default Set getDescriptors() {
    final RefDescriptor repository = getSelectedRef();
    // At most one descriptor: the window's repository.
    return repository != null ? Collections.singleton(repository) : Collections.emptySet();
  }

  /**
   * The refs (RefDescriptor) whose commits the window's commit list shows: its current branch.
   */
  @NotNull
  default Set getSelectedRefs() {
    return getDescriptors();
  }

  /**
   * Whether refs are flagged for an action besides the selected ones; none by default.
   */
  default boolean hasFlaggedRefs() {
    return false;
  }

  /**
   * The refs of the selected repositories (RefDescriptor.getRef), in order.
   */
  @NotNull
  default List getSelectedRefList() {
    final List result = new ArrayList();
    // Descriptors without a ref are skipped, so the list can be shorter than the set.
    for (Object descriptor : getSelectedRefs()) {
      if (((RefDescriptor) descriptor).getRef() != null) {
        result.add(((RefDescriptor) descriptor).getRef());
      }
    }
    return result;
  }

  /**
   * The directory selected in the context's files, if any; none by default.
   */
  @NotNull
  default DirectorySelection getPrimaryTarget() {
    // A new selection on each call, with no directory and no paths.
    return new DirectorySelection() {
      @Override
      public DirectoryNode getDirectory() {
        return null;
      }

      @Override
      public void collectPaths(List list) {
      }
    };
  }

  /**
   * The rows of the context's commit list and those selected; null without such a list.
   */
  @Nullable
  default SelectionState getSelectionState() {
    return null;
  }

  /**
   * Whether the window's repository is in the middle of a rebase or merge.
   */
  @NotNull
  default ConflictInfo getConflict() {
    return ConflictInfo.of(getSelectedRef());
  }

  /**
   * The repositories (RefDescriptor) that have a remote to pull from.
   */
  @NotNull
  default List getPullableRepositories() {
    final List result = new ArrayList();
    for (Object repository : getDescriptors()) {
      // Only repositories for which collectRemotes returns something are kept.
      if (!RemoteUtils.collectRemotes(((RefDescriptor) repository).getRemotes(), true, true).isEmpty()) {
        result.add(repository);
      }
    }
    return result;
  }

  /**
   * Shows a sidebar action where the context offers its actions.
   */
  default void register(@NotNull AbstractRefNotifier<?> action) {
    // The action is told of every selection change; nothing removes it again.
    addListener(action);
  }
}
