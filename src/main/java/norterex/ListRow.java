package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A row of a commit list: one commit of a repository.
 */
public interface ListRow {
  /**
   * Every row belongs to exactly one repository and never returns null.
   */
  @NotNull
  LocalRepository getRepository();

  SelectionModel getCommitId();
}
