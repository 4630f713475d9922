package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on what its context (e.g. the branches sidebar) holds: enabled as isEnabled finds it for
 * the context, and performed on the context.
 */
public abstract class ContextAction<C> extends UiAction {
  protected final ActionContext context;
  protected final OptionsHolder optionsHolder;

  protected ContextAction(@NotNull ActionContext context, @NotNull OptionsHolder optionsHolder) {
    this.context = context;
    this.optionsHolder = optionsHolder;
  }

  protected abstract boolean isEnabled(Selectable selectable);

  protected boolean isVisible(Object object) {
    return true;
  }

  protected abstract void perform(Object object);

  public void setText(String text) {
    setLabel(text);
  }

  @Override
  protected boolean canRun() {
    return isVisible(context) && isEnabled((Selectable)context);
  }

  @Override
  protected void run() {
    perform(context);
  }
}
