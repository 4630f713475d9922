package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes JGit read what git changed behind its back.
 */
public final class RepositoryRefresher {
  private RepositoryRefresher() {
  }

  public static void refresh(@NotNull GitRepository repository) {
    repository.getRepository().getRefDatabase().refresh();
  }
}
