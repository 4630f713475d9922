/*
 * Base for operations that run once over a list of items; subclasses implement executeFor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on several items of one repository.
 */
public abstract class MultiItemOperation {
  private final List items;

  protected MultiItemOperation(@NotNull Collection items) {
    // The items are copied into a new list, so later changes to the caller's collection do not
    // reach the operation; getItems returns this copy itself.
    this.items = new ArrayList(items);
  }

  @NotNull
  public List getItems() {
    return items;
  }

  protected abstract void executeFor(List items, ScopedHandle handle, TaskParams params, RepositoryState state, ProgressMonitor progress,
                                     CancelCheck cancel) throws RebaseException;
}
