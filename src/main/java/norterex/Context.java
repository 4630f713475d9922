/*
 * Read-only view of a context with an optional state and name, a list of entries and a collection
 * of items.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Context {

  @Nullable
  RefConstants getState();

  @Nullable
  String getName();

  @NotNull
  List getEntries();

  @NotNull
  Collection getItems();
}
