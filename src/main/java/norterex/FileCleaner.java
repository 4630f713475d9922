package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Empties or removes files it is given.
 */
public interface FileCleaner {
  /**
   * @param contents whether the file's content goes
   * @param file     whether the file itself goes
   */
  void clear(@NotNull File target, boolean contents, boolean file);
}
