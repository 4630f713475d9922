package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a repository's working tree.
 */
public interface FileReference {
  /**
   * The repository whose root the path is relative to.
   */
  @NotNull
  LocalRepository getRepository();

  /**
   * The path relative to the repository root.
   */
  @NotNull
  RefConstants getPath();

  /**
   * The text shown for the file: its relative path.
   */
  @NotNull
  String getDisplayName();

  /**
   * The file on disk (which may not exist).
   */
  @NotNull
  File getFile();
}
