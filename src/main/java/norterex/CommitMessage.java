package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The commit message stored for the next commit of a repository (git's MERGE_MSG).
 */
public final class CommitMessage {
  private final File store;

  private CommitMessage(@NotNull File store) {
    this.store = store;
  }

  @NotNull
  public static CommitMessage load(@NotNull File store) {
    return new CommitMessage(store);
  }

  public void clear() {
    if (store.isFile() && !store.delete()) {
      throw new RebaseException("Could not delete " + store);
    }
  }
}
