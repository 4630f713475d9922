/*
 * The options holder hands the base class the context's job runner and filter context, and the
 * overrides below cast their argument to ActionContext before asking the subclass, so anything
 * else passed in would throw ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the refs selected in its context: enabled as canRunOnSelection answers, run by runOnSelection.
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

  protected abstract boolean canRunOnSelection(@NotNull ActionContext context);

  protected abstract void runOnSelection(@NotNull ActionContext context);

  @Override
  protected boolean isEnabled(Selectable selectable) {
    return canRunOnSelection((ActionContext)selectable);
  }

  @Override
  protected void perform(Object object) {
    runOnSelection((ActionContext)object);
  }
}
