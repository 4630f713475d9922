package norterex;

import java.util.Collection;

/**
 * The refs of the shown repository and the current one, as a selection carries them.
 */
public interface ItemState {
  Collection getCommits();

  RefState getSelectedCommit();
}
