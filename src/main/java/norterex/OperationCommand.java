/*
 * Adapts UiAction's argument-free canRun and run to subclass methods that receive the
 * ChangesetContext given at construction. The host stays package-visible next to it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation of a Mercurial log window on its selected changeset.
 */
public abstract class OperationCommand extends UiAction {
  private final ChangesetContext context;
  final OperationHost host;

  protected OperationCommand(@NotNull ChangesetContext context, @NotNull OperationHost host) {
    this.context = context;
    this.host = host;
  }

  protected abstract boolean canRun(@NotNull ChangesetContext context);

  protected abstract void perform(@NotNull ChangesetContext context);

  @Override
  protected boolean canRun() {
    return canRun(context);
  }

  @Override
  protected void run() {
    perform(context);
  }
}
