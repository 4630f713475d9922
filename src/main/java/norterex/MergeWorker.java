package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Finds whether merging the source commit into the target (HEAD) can be a fast-forward: the target
 * is an ancestor of the source.
 */
final class MergeWorker {
  private final LocalRepository repository;
  /**
   * source and target must both be set before run, or run has nothing to compare.
   */
  private SelectionModel source;
  private SelectionModel target;

  MergeWorker(@NotNull LocalRepository repository) {
    this.repository = repository;
  }

  void setSource(@NotNull SelectionModel source) {
    this.source = source;
  }

  void setTarget(@NotNull SelectionModel target) {
    this.target = target;
  }

  /**
   * @return true if a fast-forward is possible
   */
  boolean run(@NotNull CancelCheck cancelCheck) {
    // Each call opens its own JGit repository, which try-with-resources closes together with the
    // walk.
    try (Repository git = new FileRepositoryBuilder().findGitDir(repository.getRoot()).build();
         RevWalk walk = new RevWalk(git)) {
      // isMergedInto(base, tip) is true when target is reachable from source. HEAD can then move
      // forward to source. Cancellation is checked once, before the walk.
      return !cancelCheck.isCancelled()
             && walk.isMergedInto(walk.parseCommit(ObjectId.fromString(target.getCommitId().getName())),
                                  walk.parseCommit(ObjectId.fromString(source.getCommitId().getName())));
    }
    catch (IOException e) {
      // An IOException becomes a RebaseException that keeps the cause.
      throw new RebaseException("Cannot read " + repository + ": " + e.getMessage(), e);
    }
  }
}
