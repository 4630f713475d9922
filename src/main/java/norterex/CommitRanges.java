/*
 * Finds the commits a branch has that others lack by walking from the branch tip with JGit's
 * RevWalk while marking the excluded tips uninteresting. The range's commits exclude the reference
 * tip when it resolves, and otherwise every other local and remote branch. A local branch also
 * gets the commits excluded by all other branches.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes a branch's {@link CommitRange}.
 */
final class CommitRanges {
  private CommitRanges() {
  }

  /**
   * Null when the branch cannot be resolved or the walk is cancelled.
   */
  @Nullable
  static CommitRange compute(@NotNull RefState branch, @NotNull ScopedHandle scope, @Nullable RefState reference,
                             @NotNull CancelCheck cancel) {
    final Repository repository = scope.getGitRepository().getRepository();
    try {
      final ObjectId tip = repository.resolve(branch.getFullName());
      if (tip == null) {
        return null;
      }
      final List<ObjectId> others = new ArrayList<>();
      for (Ref ref : repository.getRefDatabase().getRefs()) {
        final String name = ref.getName();
        // Tags and other refs are not counted, nor the branch itself, nor refs without an object
        // id.
        if ((name.startsWith("refs/heads/") || name.startsWith("refs/remotes/")) && !name.equals(branch.getFullName())
            && ref.getObjectId() != null) {
          others.add(ref.getObjectId());
        }
      }
      final ObjectId referenceTip = reference != null ? repository.resolve(reference.getFullName()) : null;
      final List commits = walk(repository, tip, referenceTip != null ? List.of(referenceTip) : others, cancel);
      final List localCommits = branch.isLocal() ? walk(repository, tip, others, cancel) : null;
      // A null from either walk means it was cancelled, and the whole result becomes null.
      return commits != null && (localCommits != null || !branch.isLocal()) ? new CommitRange(commits, localCommits) : null;
    }
    catch (IOException e) {
      throw new RebaseException(e.getMessage());
    }
  }

  @Nullable
  private static List walk(@NotNull Repository repository, @NotNull ObjectId tip, @NotNull List<ObjectId> excluded,
                           @NotNull CancelCheck cancel) throws IOException {
    final List result = new ArrayList();
    try (RevWalk walk = new RevWalk(repository)) {
      walk.markStart(walk.parseCommit(tip));
      for (ObjectId id : excluded) {
        // Commits reachable from any excluded tip are dropped, so the walk yields only those
        // reachable from the tip alone, in RevWalk's default order.
        walk.markUninteresting(walk.parseCommit(id));
      }
      for (RevCommit commit : walk) {
        if (cancel.isCancelled()) {
          return null;
        }
        result.add(CommitInfo.of(commit));
      }
    }
    return result;
  }
}
