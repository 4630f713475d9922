package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the refs selected in its context: enabled as canOpen answers, run by openRepositories.
 */
public abstract class AbstractSelectionAction extends ContextAction {
  protected AbstractSelectionAction(@NotNull ActionContext context) {
    super(context, new OptionsHolder() {
      @Override
      public JobRunner getOptions() {
        return context.getTaskRunner();
      }

      @NotNull
      @Override
      public FilterContext getFilterContext() {
        return context.getFilterContext();
      }
    });
  }

  protected abstract boolean canOpen(@NotNull ActionContext context);

  protected abstract void openRepositories(@NotNull ActionContext context);

  @Override
  protected boolean isEnabled(Selectable selectable) {
    return canOpen((ActionContext)selectable);
  }

  @Override
  protected void perform(Object object) {
    openRepositories((ActionContext)object);
  }
}
