/*
 * Callback that SelectionSync invokes with its selection source each time its action is performed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SyncCallback
{
  void sync( @NotNull SelectionSource source );
}
