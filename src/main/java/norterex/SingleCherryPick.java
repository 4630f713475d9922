/*
 * Rewrite operation that takes one commit out of its place and picks it again next to a target.
 * collectCommits returns the commits the rewrite must cover together with a target ID. Without
 * history the target is ontoCommit. With history it is ontoCommit's child on HEAD's first-parent
 * chain, or null when ontoCommit is HEAD. pickCommits replays the list, skips the moved commit in
 * its old place, picks it next to the target (or last when there is none), and returns the ID from
 * that pick.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SingleCherryPick extends AbstractRewriteOperation {

  private final SelectionModel commit;
  private final SelectionModel ontoCommit;
  private final boolean includeHistory;

  public SingleCherryPick(@NotNull LocalRepository repository, @NotNull SelectionModel commit, SelectionModel ontoCommit, boolean includeHistory, @NotNull RewriteCommitsController controller) {
    super(repository, controller);

    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (commit == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (controller == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else {
      this.commit = commit;
      this.ontoCommit = ontoCommit;
      this.includeHistory = includeHistory;
    }
  }

  @Override
  @NotNull
  protected ControlFileSettings collectCommits(@NotNull CommitHistory history) {
    if (history == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Set<SelectionModel> commits = new HashSet<SelectionModel>();
      commits.add(this.commit);
      // ontoCommit must exist in the history, though the constructor does not check it.
      Checks.notNull(history.getCommit(ontoCommit));
      SelectionModel parentId = null;
      // Without history the target is ontoCommit itself, and the moved commit is picked right
      // after it.
      if (!includeHistory) {
        commits.add(this.ontoCommit);
        parentId = this.ontoCommit;
      } else {
        // With history, the walk goes from HEAD along first parents until a commit whose parents
        // contain ontoCommit. That child becomes the target, and the moved commit is picked just
        // before it. Example: for HEAD h, then c, then o, the walk checks h, then c, so parentId
        // is c.
        SelectionModel current = history.getHead();

        if (!Compare.equal(ontoCommit, current)) {
          List<SelectionModel> trace = new ArrayList<SelectionModel>();
          while (current != null) {
            trace.add(current);
            CommitInfo commitInfo = history.getCommit(current);
            List<CommitId> parents = commitInfo.getParents();
            if (parents.contains(ontoCommit.getCommitId())) {
              parentId = SelectionModel.of(commitInfo.getId());
              break;
            }
            // A root reached without meeting ontoCommit causes every commit walked so far to be
            // logged with its info.
            if (parents.isEmpty()) {
              for (SelectionModel p : trace) {
                CommitInfo traceInfo = history.getCommit(p);
                logger.error(p + " " + traceInfo);
              }
            }
            current = SelectionModel.of(parents.get(0));
          }
          Checks.notNull(current);
          Checks.notNull(parentId);
          // Only the child is added to the set, not the commits walked between HEAD and it.
          commits.add(parentId);
        }
      }

      return new ControlFileSettings(new ControlFileSettings(commits, true), parentId);
    }
  }

  @Override
  @Nullable
  protected SelectionModel pickCommits(@NotNull List<SelectionModel> commits, Object ontoId, CherryPickControl control, @NotNull ProgressMonitor monitor) throws RebaseException {
    if (commits == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (monitor == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      // A null target means no target was found, so the moved commit is picked after all others.
      SelectionModel targetId = (SelectionModel) ontoId;
      Iterator iterator = new ProgressIterable(commits, monitor).iterator();

      SelectionModel last = null;
      while (iterator.hasNext()) {
        SelectionModel next = (SelectionModel) iterator.next();

        // Every commit except the moved one is picked in order. The moved commit goes directly
        // before targetId, or without history directly after it (on ontoCommit). Example:
        // [p, t, q] with target t picks p, commit, t, q, or without history p, t, commit, q.
        if (!next.equals(commit)) {
          if (includeHistory && next.equals(targetId)) {
            monitor.setMessage("Cherry picking " + CommitIds.format(commit.getCommitId()));
            last = control.pick(commit);
          }
          monitor.setMessage("Cherry picking " + CommitIds.format(next.getCommitId()));
          control.pick(next);
          if (!includeHistory && next.equals(targetId)) {
            monitor.setMessage("Cherry picking " + CommitIds.format(commit.getCommitId()));
            last = control.pick(commit);
          }
        }
      }

      // With no target the loop never picked the moved commit, so it is picked at the end here.
      if (targetId == null) {
        monitor.setMessage("Cherry picking " + CommitIds.format(commit.getCommitId()));
        last = control.pick(commit);
      }

      // Holds the new ID from picking the moved commit; it stays null only if a non-null target
      // never appeared in the list.
      return last;
    }
  }
}
