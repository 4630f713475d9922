package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name of the Mercurial branch a changeset is on.
 */
final class BranchName {
  /**
   * Kept exactly as given; toString returns it unchanged.
   */
  private final String name;

  BranchName(@NotNull String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
