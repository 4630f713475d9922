package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on what a window's action context selects: the context tells it when the selection
 * changes (register), and it runs only while enabled for the context.
 */
public abstract class AbstractRefNotifier<C extends ActionContext> extends BaseAction {
  protected final C context;
  protected final OptionsHolder options;

  protected AbstractRefNotifier(@NotNull C context, @NotNull OptionsHolder options) {
    this.context = context;
    this.options = options;
  }

  protected abstract boolean isEnabled(@NotNull C context);

  protected abstract void perform(@NotNull C context);

  public boolean isEnabled() {
    return isEnabled(context);
  }

  @Override
  protected void execute() {
    if (isEnabled(context)) {
      perform(context);
    }
  }
}
