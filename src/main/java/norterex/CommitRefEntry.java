package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit that a message template is applied for.
 */
public final class CommitRefEntry {
  private final String id;

  /**
   * Keeps the id as given, without checking its form.
   */
  public CommitRefEntry(@NotNull String id) {
    this.id = id;
  }

  @NotNull
  public String getId() {
    return id;
  }
}
