package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates a ref's repository state at the given paths.
 */
public interface RefOperations {
  /**
   * Nothing is passed back to the caller when done is null.
   */
  void update(@NotNull Ref ref, @NotNull List<RefSpec> specs, boolean force, boolean background, @Nullable Runnable done);
}
