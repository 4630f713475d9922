package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the remote to push each repository to: the one its current branch tracks, else its only
 * or primary remote (RemoteResolver); the user is told when a repository has none.
 */
final class PushRemoteSelector {
  /**
   * Holds only the static select method; never instantiated.
   */
  private PushRemoteSelector() {
  }

  /**
   * @return the remote per repository; null when one has none
   */
  @Nullable
  static Map<LogRepository, RemoteEntry> select(@NotNull Set<LogRepository> repositories, @NotNull Shell parent,
                                                @NotNull FilterContext context) {
    // An empty set of repositories yields an empty map, not null.
    final Map<LogRepository, RemoteEntry> remotes = new HashMap<>();
    for (LogRepository repository : repositories) {
      final RefDescriptor descriptor = new RefDescriptor(repository.getRepository(), repository.getCurrentBranch());
      final RemoteEntry remote = RemoteResolver.resolveRemote(descriptor, repository.getCurrentBranch(), DialogTitles.push(), context);
      // A single repository without a remote ends the whole selection with null, so a caller never
      // receives a map that covers only some repositories.
      if (remote == null) {
        return null;
      }
      remotes.put(repository, remote);
    }
    return remotes;
  }
}
