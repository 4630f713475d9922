/*
 * Enables, shows and runs the rename command for the first selected branch. Running it opens a
 * RenameBranchDialog preset with the current name, which checks the new name against the local
 * branches of the selection's item state. Its RenameConfirm callback then runs RenameBranchCommand
 * on the selection's root repository with the entered name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action to rename the selected branch.
 */
public final class BranchRenameAction extends AbstractRefNotifier {
  /**
   * Renamable only for a non-null, unflagged entry whose ref is a local branch.
   */
  public static boolean isRenamable(@Nullable CommitEntry entry) {
    return entry != null && !entry.getType().isFlagged() && entry.getState().isLocal();
  }

  /**
   * Static entry point used by performRename. The branch link goes to RenameConfirm, so the
   * command reads the old name when it executes. The selection's item state goes to the dialog for
   * its duplicate-name check.
   */
  public static void rename(RepositorySelection selection, JobRunner options,
      FilterContext filter) {
    RefLink branch = selection.requireFirstBranch().getLink();
    String name = branch.getState().getName();
    ItemState owner = selection.getRefState();
    String title = "Rename the branch";
    String question = "Enter the new name for the branch.";
    RenameBranchDialog dialog = new RenameBranchDialog(name, owner, title, question, filter);
    dialog.setConfirm(new RenameConfirm(dialog, options, selection, branch));
  }

  public BranchRenameAction(@NotNull ActionContext context, @NotNull OptionsHolder options) {
    super(context, options);
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(options == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      context.addListener(this);
    }
  }

  /**
   * With a first branch, the action is enabled exactly when that branch is renamable. Without one,
   * it needs permission and no branches in the selection, so a selection that reports branches but
   * yields no first branch gives false.
   */
  protected boolean isRenameEnabled(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      CommitEntry entry = selection.firstBranch();
      if(entry != null) {
        return isRenamable(entry);
      } else {
        RepoPermissions permissions = context.getPermissions();
        return permissions.isAllowed() && !selection.hasBranches();
      }
    }
  }

  protected boolean isRenameVisible(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      // Always visible without details; a detailed selection hides it once it has
      // remotes.
      if(!selection.isDetailed()) {
        return true;
      } else if(selection.hasRemotes()) {
        return false;
      } else {
        // A detailed selection without remotes shows the action when any entry is unflagged.
        return selection.isAnyUnflagged();
      }
    }
  }

  protected void performRename(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(context.checkSelection("Select the branch to rename.", true, false)) {
      rename(context.getRepositorySelection(), options.getOptions(), options.getFilterContext());
    }
  }

  /**
   * Each override casts its context to ActionContext and delegates to the matching method above.
   */
  @Override
  protected boolean isEnabled(Selectable context) {
    return this.isRenameEnabled((ActionContext)context);
  }

  @Override
  protected boolean isVisible(Object context) {
    return this.isRenameVisible((ActionContext)context);
  }

  @Override
  protected void run(Object context) {
    this.performRename((ActionContext)context);
  }
}
