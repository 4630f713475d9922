package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file system operations of an SVN clone: svn copy, and what the local file system allows.
 */
public interface SvnBackend {
  boolean isAvailable();

  boolean copyPath(@NotNull CopySource source, @Nullable String message, boolean copyAsChild, boolean makeParents);

  @NotNull
  FS getFileSystem();

  boolean isWritableDir(@NotNull File dir);

  /**
   * Whether names in dir that differ only in case are distinct files.
   */
  boolean isCaseSensitive(@NotNull File dir);
}
