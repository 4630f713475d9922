package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A row of a commit list: one commit of a repository.
 */
public interface ListRow {
  @NotNull
  Repository2 getRepository();

  SelectionModel getCommitId();
}
