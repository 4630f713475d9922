package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The tags of a Git repository, changed through git.
 */
public final class TagStore {
  private final Runner git;

  TagStore(@NotNull Runner git) {
    this.git = git;
  }

  public void remove(@NotNull String tagName, @NotNull TaskParams params) {
    // Deletes the local tag only (git tag -d).
    git.runChecked("tag", "-d", tagName);
  }
}
