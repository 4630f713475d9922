package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the state of a Mercurial working copy (its selected files, a merge waiting to be
 * finished): enabled as accepts answers for the context, performed with applyTo. The context tells
 * it of changes once it registered.
 */
public abstract class ActionBase extends UiAction {
  protected final DispatcherHolder dispatcher;
  private final StateContext context;

  protected ActionBase(@NotNull StateContext context, @NotNull DispatcherHolder dispatcher) {
    this.context = context;
    this.dispatcher = dispatcher;
  }

  protected abstract boolean accepts(Selectable selectable);

  protected abstract void applyTo(Object selected);

  @Override
  protected boolean canRun() {
    // A busy context disables the action whatever accepts says.
    return !context.isBusy() && accepts(context);
  }

  @Override
  protected void run() {
    // The context itself is the object the action is applied to.
    applyTo(context);
  }
}
