package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action of the branches sidebar that follows its selection: the context tells it of each change
 * (it is registered as listener), and it runs on the context.
 */
public abstract class AbstractRefNotifier extends UiAction implements SelectableListener {
  protected final ActionContext context;
  protected final OptionsHolder options;

  protected AbstractRefNotifier(@NotNull ActionContext context, @NotNull OptionsHolder options) {
    this.context = context;
    this.options = options;
  }

  protected abstract boolean isEnabled(Selectable context);

  protected boolean isVisible(Object context) {
    return true;
  }

  protected abstract void run(Object context);

  @Override
  public void onUpdate() {
    update();
  }

  @Override
  protected boolean canRun() {
    return isVisible(context) && isEnabled((Selectable)context);
  }

  @Override
  protected void run() {
    run(context);
  }
}
