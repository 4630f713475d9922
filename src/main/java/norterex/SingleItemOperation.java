/*
 * Multi-item operation fixed to exactly one target. The constructor wraps the target in a
 * singleton collection. The list-based executeFor checks for one item, casts it and passes it to
 * the single-item executeFor that subclasses implement.
 */
package norterex;

import java.util.Collections;
import java.util.List;

public abstract class SingleItemOperation extends MultiItemOperation {
   protected abstract void executeFor(RefConstants selectedItem, ScopedHandle scopedHandle, TaskParams params, RepositoryState state, ProgressMonitor progressMonitor, CancelCheck cancelCheck) throws RebaseException;

   protected SingleItemOperation(RefTarget target) {
      super(Collections.singleton(target));
      if (target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
   }

   @Override
   protected final void executeFor(List items, ScopedHandle handle, TaskParams params, RepositoryState state, ProgressMonitor progress, CancelCheck cancel) throws RebaseException {
      // The item count must be exactly one, matching the singleton built in the constructor.
      Checks.check(items.size() == 1);
      this.executeFor((RefConstants)items.get(0), handle, params, state, progress, cancel);
   }
}
