/*
 * Builds read-only lists of ref specs from varargs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists of {@link RefSpec}s.
 */
public final class SpecLists {
  private SpecLists() {
  }

  @NotNull
  public static List<RefSpec> of(@NotNull RefSpec... specs) {
    final List<RefSpec> list = new ArrayList<>(specs.length);
    Collections.addAll(list, specs);
    // The elements are copied into a new list first, so later changes to a passed array do not
    // show through the returned list.
    return Collections.unmodifiableList(list);
  }
}
