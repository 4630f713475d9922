package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The message of the commit being prepared, kept where Mercurial keeps it (.hg/last-message.txt),
 * so that it survives a cancelled or failed commit.
 */
public final class CommitState {
  private final Changeset changeset;
  private final File file;
  private String message;

  public CommitState(@NotNull Changeset changeset) {
    this.changeset = changeset;
    // The same path is used for every repository.
    this.file = new File(changeset.getRepository().getRoot(), ".hg/last-message.txt");
  }

  @NotNull
  public Changeset getChangeset() {
    return changeset;
  }

  /**
   * @throws RebaseException if the stored message can't be read
   */
  public void load() {
    try {
      // A missing file, or one holding only whitespace, leaves no message.
      message = file.isFile() ? Strings.emptyToNull(Files.readString(file.toPath(), StandardCharsets.UTF_8).trim()) : null;
    }
    catch (IOException e) {
      throw new RebaseException("Could not read " + file + ": " + e.getMessage(), e);
    }
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  /**
   * Stores the message; null or an empty one removes it.
   *
   * @throws RebaseException if it can't be written
   */
  public void setMessage(@Nullable String message) {
    // The field is set before the write. If the write fails, getMessage still returns the new
    // message although the file does not hold it.
    this.message = Strings.emptyToNull(message);
    try {
      if (this.message == null) {
        Files.deleteIfExists(file.toPath());
      }
      else {
        // Overwrites the whole file. The .hg directory must exist, or the write fails.
        Files.writeString(file.toPath(), this.message, StandardCharsets.UTF_8);
      }
    }
    catch (IOException e) {
      throw new RebaseException("Could not write " + file + ": " + e.getMessage(), e);
    }
  }
}
