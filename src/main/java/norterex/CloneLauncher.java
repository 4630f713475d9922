package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the clone of a repository: asks what to clone and where, then clones it.
 */
public interface CloneLauncher {
  void startClone(@NotNull FilterContext params);
}
