package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists of repository roots.
 */
public final class RepositoryEntries {
  private RepositoryEntries() {
  }

  /**
   * A new list: the roots, then the directory unless they hold it already.
   */
  @NotNull
  public static List<File> add(@NotNull List<File> roots, @NotNull File directory) {
    final List<File> result = new ArrayList<>(roots);
    // The input list is not changed. Duplicates are found with File.equals, so the same directory
    // spelled relative and absolute counts twice.
    if (!result.contains(directory)) {
      result.add(directory);
    }
    return result;
  }
}
