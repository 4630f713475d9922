package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a pull did: per repository what was fetched and joined, whether the branch only moved forward
 * (null when it did not move), whether nothing changed, and whether anything was fetched.
 */
public final class PullResult {
  final Map results;
  @Nullable
  final Boolean fastForward;
  final boolean upToDate;
  /**
   * The executors set this to true for every single-repository result, and for a batch only when
   * at least one repository succeeded.
   */
  final boolean forced;

  PullResult(@NotNull Map results, @Nullable Boolean fastForward, boolean upToDate, boolean forced) {
    this.results = results;
    this.fastForward = fastForward;
    this.upToDate = upToDate;
    this.forced = forced;
  }
}
