package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A directory chosen in a view, when no files are.
 */
public interface DirectorySelection {
  @Nullable
  DirectoryNode getDirectory();

  /**
   * Adds the paths the directory stands for.
   */
  void collectPaths(List list);
}
