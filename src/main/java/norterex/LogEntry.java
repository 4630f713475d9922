package norterex;

import java.util.List;

/**
 * A commit as the log walks it.
 */
public interface LogEntry {
  CommitId getCommitId();

  /**
   * Parent ids, empty for a root commit.
   */
  List<CommitId> getParents();

  /**
   * The repository the commit was read from.
   */
  Object getRepository();

  CommitInfo getCommit();
}
