package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit message stored for the next commit of a repository, and the author
 * a message template gave it.
 */
public final class CommitMessage {
  private final File store;
  private CommitAuthor author;

  private CommitMessage(@NotNull File store) {
    this.store = store;
  }

  @NotNull
  public static CommitMessage load(@NotNull File store) {
    // Nothing is read here; getText reads the file again on every call.
    return new CommitMessage(store);
  }

  /**
   * The stored text, or null when none is stored.
   */
  @Nullable
  public String getText() {
    try {
      // A missing file, or a directory at the path, reads as null.
      return store.isFile() ? Files.readString(store.toPath(), StandardCharsets.UTF_8) : null;
    }
    catch (IOException e) {
      // A read failure surfaces as a RebaseException naming the file.
      throw new RebaseException("Could not read " + store + ": " + e.getMessage(), e);
    }
  }

  public void setText(@NotNull String text) {
    try {
      Files.writeString(store.toPath(), text, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new RebaseException("Could not write " + store + ": " + e.getMessage(), e);
    }
  }

  @Nullable
  public CommitAuthor getAuthor() {
    return author;
  }

  public void setAuthor(@Nullable CommitAuthor author) {
    this.author = author;
  }

  public void clear() {
    author = null;
    // The author is cleared even when deletion fails. A missing file is not an error.
    if (store.isFile() && !store.delete()) {
      throw new RebaseException("Could not delete " + store);
    }
  }
}
