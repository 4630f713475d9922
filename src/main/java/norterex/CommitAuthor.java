package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The author a message template names for a commit.
 */
public final class CommitAuthor {
  private final String name;

  /**
   * The name may be null and is returned as given.
   */
  public CommitAuthor(@Nullable String name) {
    this.name = name;
  }

  @Nullable
  public String getName() {
    return name;
  }
}
