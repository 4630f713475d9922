package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sorts the commits of two revisions: those only the tip reaches, those only the base reaches (newest
 * first), and their merge bases.
 */
final class CommitCollector {
  private final Repo repo;
  private SelectionModel base;
  private SelectionModel tip;

  CommitCollector(@NotNull Repo repo) {
    this.repo = repo;
  }

  void setBase(@NotNull SelectionModel base) {
    this.base = base;
  }

  void setTip(@NotNull SelectionModel tip) {
    this.tip = tip;
  }

  /**
   * Whether a fast-forward from one commit leads to the other: the other one already contains it.
   *
   * @return true if {@code to} is an ancestor of (or equal to) {@code from}
   */
  static boolean isFastForward(@NotNull SelectionModel from, @NotNull SelectionModel to, @NotNull Repo repo, @NotNull CancelCheck cancelCheck) {
    // A cancelled check returns false without asking git; the query's exit status alone decides
    // the answer.
    return !cancelCheck.isCancelled() && repo.query("merge-base", "--is-ancestor", to.getName(), from.getName()).isSuccess();
  }

  void collect(@NotNull List<CommitInfo> tipOnly, @NotNull List<CommitInfo> baseOnly, @NotNull List<CommitInfo> mergeBases,
               @NotNull CancelCheck cancelCheck) {
    // Commits reachable from tip but not from base, in topological order; setBase and setTip must
    // have been called before.
    add(tipOnly, cancelCheck, "rev-list", "--topo-order", tip.getName(), "^" + base.getName());
    add(baseOnly, cancelCheck, "rev-list", "--topo-order", base.getName(), "^" + tip.getName());
    add(mergeBases, cancelCheck, "merge-base", "--all", base.getName(), tip.getName());
  }

  private void add(List<CommitInfo> commits, CancelCheck cancelCheck, String... args) {
    // The whole query output is read first; cancelling stops mid-list, leaving the lists filled
    // only partly.
    for (String id : repo.query(args).getOutput()) {
      if (cancelCheck.isCancelled()) {
        throw new RebaseException("Cancelled");
      }
      // Each output line is trimmed before it is taken as a commit id.
      commits.add(repo.getCommit(SelectionModel.of(new CommitId(id.trim()))));
    }
  }
}
