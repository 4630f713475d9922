package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One selected ref per repository root, the first one added.
 */
final class RefsByRoot {
  private final Map<File, RefDescriptor> refs = new LinkedHashMap<>();

  /**
   * The refs of a selection (RefDescriptor elements), ordered by repository root.
   */
  @NotNull
  static List<RefDescriptor> getRefs(@NotNull Set<?> selection) {
    final List<RefDescriptor> result = new ArrayList<>();
    for (Object ref : selection) {
      result.add((RefDescriptor)ref);
    }
    // Sorted by root directory; List.sort is stable, so refs of the same root keep their order
    // from the selection.
    result.sort((a, b) -> a.getDirectory().compareTo(b.getDirectory()));
    return result;
  }

  void add(@NotNull RefDescriptor ref) {
    // A later ref for a root that is already present is ignored.
    refs.putIfAbsent(ref.getDirectory(), ref);
  }

  @NotNull
  Set<File> getRoots() {
    // A live view of the roots, in the order they were first added.
    return refs.keySet();
  }

  @Nullable
  RefDescriptor get(@NotNull File root) {
    return refs.get(root);
  }
}
