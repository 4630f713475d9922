/*
 * Rewrite operation that squashes a linear run of commits into one commit with the given message.
 * The run reaches from startCommit back through first parents to endCommit. collectCommits walks
 * that chain in the history and returns the set of commits to rewrite. pickCommits replays the
 * list: it picks normally up to and including endCommit, squashes each following commit up to
 * startCommit, then picks the rest normally.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RangeCherryPick extends AbstractRewriteOperation {

  private final SelectionModel startCommit;
  private final SelectionModel endCommit;
  private final String message;

  public RangeCherryPick(@NotNull LocalRepository repository, @NotNull SelectionModel startCommit, SelectionModel endCommit, @NotNull String message, @NotNull CommitListController rewriter) {
    super(repository, rewriter);
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (startCommit == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (message == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if (rewriter == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else {
      this.startCommit = startCommit;
      this.endCommit = endCommit;
      this.message = message;

      // The range must hold at least two commits, so start and end must differ.
      Checks.check(!startCommit.equals(endCommit));
    }
  }

  @Override
  @Nullable
  protected SelectionModel pickCommits(@NotNull List<SelectionModel> commits, Object onto, CherryPickControl control, @NotNull ProgressMonitor monitor) throws RebaseException {
    if (commits == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }  else if (monitor == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      Iterator iterator = new ProgressIterable(commits, monitor).iterator();
      // False while picking normally; true from the commit after endCommit until startCommit has
      // been squashed.
      boolean rewrite = false;
      SelectionModel last = null;
      while (iterator.hasNext()) {
        SelectionModel cur = (SelectionModel) iterator.next();

        monitor.setMessage("Cherry picking " + CommitIds.format(cur.getCommitId()));
        // Example: for the list [a, e, m, s, b] with end e and start s, a and e are picked, m and
        // then s are squashed, s's squash result is kept as last, and b is picked.
        if (rewrite) {
          SelectionModel newId = control.squash(cur, this.message);
          if (cur.equals(this.startCommit)) {
            last = newId;
            rewrite = false;
          }
        } else {
          control.pick(cur);
          if (cur.equals(this.endCommit)) {
            rewrite = true;
          }
        }
      }

      // Stays null if startCommit never followed endCommit in the list.
      return last;
    }
  }

  @Override
  @NotNull
  protected ControlFileSettings collectCommits(@NotNull CommitHistory history) throws RebaseException {
    if (history == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Set<SelectionModel> commits = new HashSet<SelectionModel>();

      CommitInfo info = history.getCommit(this.startCommit);

      commits.add(SelectionModel.of(info.getId()));

      // Follows first parents from startCommit until endCommit, so endCommit's own parents are
      // never inspected. A merge on the way, or a root reached without meeting endCommit, throws
      // RebaseException. Example: s, m, e collects {s, m, e}.
      while (!SelectionModel.of(info.getId()).equals(this.endCommit)) {
        List<CommitId> parents = info.getParents();
        if (parents.size() > 1) {
          throw new RebaseException("Can't join a merge commit.");
        } else if (parents.size() == 0) {
          throw new RebaseException("Commit " + this.endCommit + " not found.");
        } else {
          info = history.getCommit(SelectionModel.of(parents.get(0)));
        }
        commits.add(SelectionModel.of(info.getId()));
      }
      return new ControlFileSettings(new ControlFileSettings(commits, true), null);
    }
  }
}
