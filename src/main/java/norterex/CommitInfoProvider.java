package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit details of one window, which the log opened from it takes as they are.
 */
public final class CommitInfoProvider {
  public CommitInfoProvider(@NotNull CommitInfoService service, @NotNull FilterContext context) {
  }
}
