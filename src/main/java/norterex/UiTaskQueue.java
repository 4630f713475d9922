package norterex;

/**
 * A task queue whose thread is the GUI thread, so its tasks may use widgets directly.
 */
public interface UiTaskQueue extends TaskQueue {
}
