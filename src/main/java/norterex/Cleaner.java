package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Throws away the changes of the working tree and index, unmerged files included.
 */
public final class Cleaner {
  private final Repo repo;

  Cleaner(@NotNull Repo repo) {
    this.repo = repo;
  }

  public void clean(@NotNull CommandListener out) {
    // --hard with no revision resets to HEAD; untracked files are left in place.
    repo.run(out, Arrays.asList("reset", "-q", "--hard"));
  }
}
