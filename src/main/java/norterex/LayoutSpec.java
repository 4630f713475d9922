package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * How a split panel sizes its parts.
 */
public final class LayoutSpec {
  final List<LayoutPart> parts = new ArrayList<>();

  /**
   * @param minimum not used by the split panel, which sizes by weight alone
   */
  public void addPart(@NotNull String id, int minimum, int weight, boolean visible) {
    // Parts keep the order they are added in; the minimum is dropped here.
    parts.add(new LayoutPart(id, weight, visible));
  }
}
