package norterex;

import java.util.Collection;

/**
 * ItemState that computes its refs once, on first use.
 */
public abstract class CommitListProvider implements ItemState {
  private Collection commits;
  private boolean selectedKnown;
  private RefState selected;

  /**
   * Why the name can't be a branch name, or null when it can.
   */
  @org.jetbrains.annotations.Nullable
  public static String validateBranchName(@org.jetbrains.annotations.NotNull String name) {
    // Checked as a full ref under refs/heads/, so the rules for whole ref names apply.
    return org.eclipse.jgit.lib.Repository.isValidRefName(org.eclipse.jgit.lib.Constants.R_HEADS + name) ? null
      : "'" + name + "' is not a valid branch name.";
  }

  protected abstract Collection collectCommits();

  protected abstract RefState findSelectedCommit();

  /**
   * Synchronized so that concurrent first calls compute the commits only once.
   */
  @Override
  public final synchronized Collection getCommits() {
    // A null result is not cached, so collectCommits runs again on the next call.
    if (commits == null) {
      commits = collectCommits();
    }
    return commits;
  }

  @Override
  public final synchronized RefState getSelectedCommit() {
    // A separate flag is needed because findSelectedCommit may return null, which alone couldn't
    // mark the result as known.
    if (!selectedKnown) {
      selected = findSelectedCommit();
      selectedKnown = true;
    }
    return selected;
  }
}
