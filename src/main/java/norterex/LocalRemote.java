package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote given by a local path only, not configured by name.
 */
public final class LocalRemote extends Remote {

  public LocalRemote(@NotNull String path) {
    // The path serves as both the remote's name and its location.
    super(path, new RemoteLocation(path));
  }
}
