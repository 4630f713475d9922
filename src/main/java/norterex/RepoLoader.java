package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the revisions of a repository that a dialog offers, newest first.
 */
public interface RepoLoader {
  /**
   * Never null; the dialog relies on newest-first order.
   */
  @NotNull
  List<RevisionInfo> loadRevisions();
}
