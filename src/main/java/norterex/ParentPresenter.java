package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks one commit: reads it off the GUI thread, asks for the parent to take the changes
 * from when it is a merge commit, and runs the cherry-pick as a job of the window.
 */
final class ParentPresenter {
  /** The 1-based parent of a merge commit that the dialog chose; null for other commits. */
  Integer selectedIndex;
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
   * Starts the cherry-pick; with flag, each picked commit is committed.
   */
  void applyFlag(boolean flag) {
    options.getOptions().run(() -> {
      final ScopedHandle handle = repository.open(repository.getRepository2());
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
    if (commit.getParents().size() < 2) {
      selectedIndex = null;
      finish(DialogBase.CONFIRMED);
      return;
    }
    final List<CommitInfo> parents = new ArrayList<>();
    final ScopedHandle handle = repository.open(repository.getRepository2());
    try {
      for (CommitId parent : commit.getParents()) {
        parents.add(handle.getGitRepository().readCommit(new CommitRef(parent.getName())));
      }
    }
    finally {
      handle.release();
    }
    final ParentChangesDialog dialog = ParentChangesDialog.createCommitDialog(parents, CommitTexts.getPrimaryCheckLabel(), options.getFilterContext());
    dialog.open(new ResultUpdater(this, dialog));
  }

  void finish(int code) {
    if (code != DialogBase.CONFIRMED) {
      return;
    }
    options.getOptions().run(new CherryPickOperation(repository.getRepository2(), Collections.singletonList(new CommitRef(target.getId())), selectedIndex, autoCommit),
                             new JobName(CherryPickTexts.getTitle()));
  }
}
