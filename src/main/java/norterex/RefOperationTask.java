package norterex;

import java.util.Set;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * An operation on the repositories of an action's context (RefDescriptor): prepare runs on the job
 * thread, perform on the GUI thread afterwards.
 */
abstract class RefOperationTask {
  protected final ActionContext actionContext;
  protected final OptionsHolder options;
  private final JobRunner taskRunner;
  private final UiAction parent;

  RefOperationTask(@NotNull ActionContext actionContext, @NotNull OptionsHolder options, @NotNull JobRunner taskRunner,
                   @NotNull UiAction parent) {
    this.actionContext = actionContext;
    this.options = options;
    this.taskRunner = taskRunner;
    this.parent = parent;
  }

  /**
   * Off the GUI thread: reads what perform needs; returns the refs to perform on.
   */
  protected Set prepare(@NotNull Set refs, @NotNull TaskContext taskContext) {
    return refs;
  }

  /**
   * On the GUI thread.
   *
   * @return whether the operation went on
   */
  protected abstract boolean perform(@NotNull Set refs, @NotNull ConflictInfo status);

  public void start() {
    final Set refs = actionContext.getDescriptors();
    // No descriptors means no job is started.
    if (refs.isEmpty()) {
      return;
    }
    // The returned lambda carries the prepared refs over to perform. The conflict is read when
    // perform runs, not at start.
    taskRunner.run((context, monitor, cancel, filter) -> {
      final Set prepared = prepare(refs, context);
      return filterContext -> {
        perform(prepared, actionContext.getConflict());
        // The parent is updated whether perform returns true or false.
        parent.update();
      };
    }, new JobName(parent.getLabel()));
  }
}
