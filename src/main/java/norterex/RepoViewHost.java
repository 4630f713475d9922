package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A window showing one repository.
 */
public interface RepoViewHost {

  /**
   * Never null; the repository the window shows.
   */
  @NotNull
  RepoInfo getRepository();
}
