package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Works out what to pull for the repositories of an action's context and starts it.
 */
abstract class PullSubtask {
  protected final ActionContext context;
  protected final OptionsHolder optionsHolder;
  protected final JobRunner jobRunner;
  protected final UiAction action;

  PullSubtask(@NotNull ActionContext context, @NotNull OptionsHolder optionsHolder, @NotNull JobRunner jobRunner,
              @NotNull UiAction action) {
    this.context = context;
    this.optionsHolder = optionsHolder;
    this.jobRunner = jobRunner;
    this.action = action;
  }

  /**
   * @return whether the request was handled (also when it was cancelled)
   */
  protected abstract boolean resolveAndPull(@NotNull Set descriptors, @NotNull ConflictInfo conflict);

  /**
   * Passes the context's descriptors and conflict unchanged; subclasses decide what to pull and
   * return true even when the user cancelled.
   */
  public boolean run() {
    return resolveAndPull(context.getDescriptors(), context.getConflict());
  }
}
