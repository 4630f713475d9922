package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks or reverts one commit: reads it off the GUI thread, asks for the parent to take the
 * changes from (or to revert against) when it is a merge commit, and runs the job in the window.
 */
final class ParentPresenter {
  /** The 1-based parent of a merge commit that the dialog chose; null for other commits. */
  Integer selectedIndex;
  /** Whether the commit is reverted instead of cherry-picked. */
  boolean revert;
  /** Receives the dialog's choice whether to commit, where the dialog offers it. */
  private boolean[] flags;
  private final CommitTarget target;
  private final RepositoryContext repository;
  private final OptionsHolder options;
  private boolean autoCommit;

  ParentPresenter(@NotNull CommitTarget target, @NotNull RepositoryContext repository, @NotNull OptionsHolder options) {
    this.target = target;
    this.repository = repository;
    this.options = options;
  }

  /**
   * Starts the cherry-pick or revert; with flag, the commit is committed (for a merge commit, the
   * dialog may choose otherwise).
   */
  void start(boolean flag) {
    // The commit is read in a job; applyCommit then gets it through asyncExec.
    options.getOptions().run(() -> {
      final ScopedHandle handle = repository.open(repository.getLocalRepository());
      try {
        final CommitInfo commit = handle.getGitRepository().readCommit(new CommitRef(target.getId()));
        GuiThread.asyncExec(new DeferredCommitUpdate(this, flag, commit));
      }
      finally {
        handle.release();
      }
    }, new JobName(CherryPickTexts.getTitle()));
  }

  /**
   * Cherry-picks a plain commit at once; for a merge commit, asks for the parent first.
   */
  void applyCommit(boolean flag, @NotNull CommitInfo commit) {
    autoCommit = flag;
    // A commit with fewer than two parents needs no dialog: selectedIndex is null and finish runs
    // at once.
    if (commit.getParents().size() < 2) {
      selectedIndex = null;
      finish(DialogBase.CONFIRMED);
      return;
    }
    final List<CommitInfo> parents = new ArrayList<>();
    final ScopedHandle handle = repository.open(repository.getLocalRepository());
    try {
      // Parents are read in the commit's order, so the dialog lists them first parent first.
      for (CommitId parent : commit.getParents()) {
        parents.add(handle.getGitRepository().readCommit(new CommitRef(parent.getName())));
      }
    }
    finally {
      handle.release();
    }
    // The dialog writes its commit choice into this one-element array for a revert, or when flag
    // is false. For a cherry-pick with flag true there is no array, and autoCommit stays true.
    flags = revert || !flag ? new boolean[1] : null;
    final ParentChangesDialog dialog = revert ? ParentChangesDialog.createBranchDialogWithFlags(parents, flags, options.getFilterContext())
      : flag ? ParentChangesDialog.createCommitDialog(parents, CommitTexts.getPrimaryCheckLabel(), options.getFilterContext())
      : ParentChangesDialog.createCommitDialogWithFlags(parents, flags, options.getFilterContext());
    dialog.open(new ResultUpdater(this, dialog));
  }

  void finish(int code) {
    // Any code but CONFIRMED ends here, and nothing runs.
    if (code != DialogBase.CONFIRMED) {
      return;
    }
    if (flags != null) {
      // The dialog's choice overrides the flag passed to applyCommit.
      autoCommit = flags[0];
    }
    if (revert) {
      // A revert runs with the chosen parent, which is null for a plain commit, and returns before
      // the cherry-pick.
      options.getOptions().run(new RevertOperation(repository.getLocalRepository(), target, selectedIndex, autoCommit), new JobName(BranchTexts.getDialogTitle()));
      return;
    }
    options.getOptions().run(new CherryPickOperation(repository.getLocalRepository(), Collections.singletonList(new CommitRef(target.getId())), selectedIndex, autoCommit),
                             new JobName(CherryPickTexts.getTitle()));
  }
}
