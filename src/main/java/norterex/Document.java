package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edited text to be saved into a file.
 */
public interface Document {
  @NotNull
  File getFile();

  @NotNull
  byte[] getContent();

  /**
   * The file whose index entry takes the content instead of the file, or null.
   */
  @Nullable
  default FileReference getIndexEntry() {
    // By default the content goes into the file itself.
    return null;
  }
}
