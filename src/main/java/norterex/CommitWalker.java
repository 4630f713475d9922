/*
 * Walks Git history with JGit from the given start commits towards the roots. Each commit goes to
 * the visitor with its parents until history ends, the visitor returns false, or the cancel check
 * reports cancellation. I/O errors become a RebaseException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the history of a Git repository from given commits towards the roots.
 */
public final class CommitWalker {
  private final GitRepository repository;

  public CommitWalker(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * @param topological children always before their parents
   * @param filter      unused restriction of the walk, null for none
   */
  public void walk(@NotNull List<SelectionModel> starts, boolean topological, @NotNull WalkVisitor visitor,
                   @Nullable Object filter, @NotNull CancelCheck cancelCheck) {
    try (RevWalk walk = new RevWalk(repository.getRepository())) {
      if (topological) {
        // Topological order puts each child before its parents.
        walk.sort(RevSort.TOPO);
      }
      for (SelectionModel start : starts) {
        // Null entries among the starts are skipped.
        if (start != null) {
          // The start's name must be a full hex object id, or fromString throws.
          walk.markStart(walk.parseCommit(ObjectId.fromString(start.getCommitId().getName())));
        }
      }
      for (RevCommit commit : walk) {
        // Checked before each commit, so cancellation stops the walk between visits.
        if (cancelCheck.isCancelled()) {
          return;
        }
        final List<SelectionModel> parents = new ArrayList<>();
        for (RevCommit parent : commit.getParents()) {
          parents.add(SelectionModel.of(CommitId.of(parent)));
        }
        if (!visitor.visit(new WalkNode(SelectionModel.of(CommitId.of(commit)), parents))) {
          return;
        }
      }
    }
    catch (IOException e) {
      throw new RebaseException("Can't walk the history: " + e.getMessage(), e);
    }
  }
}
