package norterex;

import java.util.List;

/**
 * A commit as the log walks it.
 */
public interface LogEntry {
  CommitId getCommitId();

  List<CommitId> getParents();
}
