/*
 * Reads one Git commit by its hex id through a JGit RevWalk and returns it as a LogEntry holding
 * its id, its parent ids in the commit's order, its commit info and the JGit repository. Every
 * value is taken while the walk is open, so the returned entry no longer needs the walk once
 * try-with-resources closes it.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Looks up single commits of a Git repository (used for the part commits of stashes).
 */
public final class LogEntrySource {
  private final Repository repository;

  public LogEntrySource(@NotNull Repository repository) {
    this.repository = repository;
  }

  /**
   * @throws RebaseException when the commit can't be read
   */
  @NotNull
  public LogEntry get(@NotNull CommitId id) throws RebaseException {
    try (RevWalk walk = new RevWalk(repository)) {
      // A malformed id throws IllegalArgumentException and a missing or unreadable object throws
      // IOException; the catch below turns both into a RebaseException naming the id.
      final RevCommit commit = walk.parseCommit(ObjectId.fromString(id.getName()));
      final CommitId commitId = CommitId.of(commit);
      final CommitInfo info = CommitInfo.of(commit);
      final List<CommitId> parents = new ArrayList<>();
      for (RevCommit parent : commit.getParents()) {
        parents.add(CommitId.of(parent));
      }
      return new LogEntry() {
        @Override
        public CommitId getCommitId() {
          return commitId;
        }

        @Override
        public List<CommitId> getParents() {
          return parents;
        }

        @Override
        public Object getRepository() {
          return repository;
        }

        @Override
        public CommitInfo getCommit() {
          return info;
        }
      };
    }
    catch (IOException | IllegalArgumentException e) {
      throw new RebaseException("Can't read commit " + id + ": " + e.getMessage());
    }
  }
}
