package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a window (its action context, which is a Selectable).
 */
public abstract class ContextAction {
  protected final ActionContext context;
  protected final OptionsHolder optionsHolder;

  protected ContextAction(@NotNull ActionContext context, @NotNull OptionsHolder optionsHolder) {
    this.context = context;
    this.optionsHolder = optionsHolder;
  }

  protected abstract boolean isEnabled(Selectable selectable);

  protected abstract void perform(Object object);

  /**
   * Performs the action if it is enabled for the context.
   */
  public void execute() {
    final Selectable selectable = (Selectable)context;
    if (isEnabled(selectable)) {
      perform(selectable);
    }
  }
}
