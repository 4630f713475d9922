package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Reads refs again in the background, at the given paths.
 */
interface RefreshQueue {
  /**
   * The specs name the paths to read again for the given ref.
   */
  void schedule(@NotNull Ref ref, @NotNull Collection<RefSpec> specs);
}
