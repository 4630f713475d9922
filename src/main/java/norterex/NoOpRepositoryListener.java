/*
 * Listener that ignores both callbacks; it is shared as RepositoryListener.NO_OP for callers that
 * need no notifications.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class NoOpRepositoryListener
implements RepositoryListener
{
  public void onRepository(Repository repo)
  {
  }

  public void onDirectory(@NotNull File dir)
  {
  }
}
