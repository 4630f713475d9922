/*
 * Receives a repository or a directory; ConnectivityResult calls onRepository after a connectivity
 * check.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface RepositoryListener
{
  public static final RepositoryListener NO_OP = new NoOpRepositoryListener();

  void onRepository(Repository repo);

  void onDirectory(@NotNull File dir);
}
