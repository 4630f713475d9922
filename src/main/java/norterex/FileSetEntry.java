package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file that can be part of a {@link FileSetModel}; equal files are equal entries.
 */
public interface FileSetEntry {
  /**
   * Must never return null; callers use the path without checking.
   */
  @NotNull
  RefConstants getPath();
}
