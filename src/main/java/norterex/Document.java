package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Edited text to be saved into a file.
 */
public interface Document {
  @NotNull
  File getFile();

  @NotNull
  byte[] getContent();
}
