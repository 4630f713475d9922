package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The merge base of two commits.
 */
final class MergeBases {
  private MergeBases() {
  }

  /**
   * The best common ancestor, or null when the two have none.
   */
  @Nullable
  static SelectionModel find(@NotNull Revision first, @NotNull Revision second, @NotNull ScopedHandle handle, @NotNull CancelCheck cancel) {
    final java.util.List<String> output = handle.getRepo().query("merge-base", first.name(), second.name()).getOutput();
    // Only the first output line is used. A cancel that arrives after the query still gives null.
    return output.isEmpty() || cancel.isCancelled() ? null : handle.getRepo().resolve(RefState.of(output.get(0).trim()));
  }
}
