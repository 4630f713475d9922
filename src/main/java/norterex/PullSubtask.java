package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Works out what to pull for the repositories of an action's context and starts it.
 */
abstract class PullSubtask {
  protected final ActionContext callback;
  protected final OptionsHolder optionsHolder;
  protected final JobRunner operation;
  protected final UiAction action;

  PullSubtask(@NotNull ActionContext callback, @NotNull OptionsHolder optionsHolder, @NotNull JobRunner operation,
              @NotNull UiAction action) {
    this.callback = callback;
    this.optionsHolder = optionsHolder;
    this.operation = operation;
    this.action = action;
  }

  /**
   * @return whether the request was handled (also when it was cancelled)
   */
  protected abstract boolean resolveAndPull(@NotNull Set descriptors, @NotNull ConflictInfo conflict);

  public boolean run() {
    return resolveAndPull(callback.getDescriptors(), callback.getConflict());
  }
}
