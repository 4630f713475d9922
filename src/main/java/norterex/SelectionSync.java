/*
 * Performs an action that is always enabled and, when run, passes its SelectionSource to a
 * SyncCallback. The target context is also treated as an OptionsHolder. The constructor subscribes
 * update to the target's listeners, so the action is updated when the target notifies them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SelectionSync extends ContextAction
{
  private final SelectionSource source;
  private final SyncCallback callback;

  public SelectionSync( @NotNull final SelectionSource source,
                        @NotNull final ActionContext target,
                        @NotNull final SyncCallback callback )
  {
    // The cast requires the target to implement OptionsHolder as well; otherwise construction
    // throws ClassCastException.
    super( target, (OptionsHolder)target );
    this.source = source;
    this.callback = callback;
    target.addListener( this::update );
  }

  @Override
  protected boolean isEnabled( @NotNull final Selectable target )
  {
    return true;
  }

  @Override
  protected void perform( @NotNull final Object target )
  {
    callback.sync( source );
  }
}
