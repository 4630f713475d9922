/*
 * Turns a collection of paths and file entries into a new list of paths sorted by their natural
 * order, with each FileEntry replaced by its path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Paths (of paths or file entries) in order.
 */
public final class SortedPaths {
  private SortedPaths() {
  }

  @NotNull
  public static List<RefConstants> of(@NotNull Collection<?> elements) {
    final List<RefConstants> paths = new ArrayList<>();
    for (Object element : elements) {
      // Any element that is neither a FileEntry nor a RefConstants fails this cast with a
      // ClassCastException.
      paths.add(element instanceof FileEntry ? ((FileEntry) element).getPath() : (RefConstants) element);
    }
    Collections.sort(paths);
    return paths;
  }
}
