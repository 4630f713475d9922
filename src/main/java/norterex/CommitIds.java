package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Formatting of commit ids.
 */
public final class CommitIds {
  private CommitIds() {
  }

  /**
   * The abbreviated id: its first 7 hex characters.
   */
  @NotNull
  public static String format(@NotNull CommitId id) {
    final String name = id.getName();
    // Ids of 7 characters or fewer are returned whole.
    return name.length() <= 7 ? name : name.substring(0, 7);
  }
}
