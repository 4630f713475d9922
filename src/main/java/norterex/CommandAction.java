/*
 * Command whose execute runs the operation at once and defers its outcome to a callback. It passes
 * a fresh message collector as the parameters and an options lambda that ignores every report. The
 * callback it returns first completes run's result when that is not null, then shows the collected
 * messages. Warnings therefore appear even when run returned null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommandAction extends Command {
    Log log = Logs.getLog("sg.command");

    TaskResult run(@NotNull TaskContext env, @NotNull TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancel) throws RebaseException;

    /**
     * Runs the operation as a job: its warnings are shown afterwards.
     */
    @NotNull
    @Override
    default TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext) {
        final RepositoryTask.Messages messages = new RepositoryTask.Messages(CommandListener.NONE);
        final TaskResult result = this.run(context, messages, (repository, mode, workingTree) -> { }, monitor, cancelCheck);
        return filter -> {
            if (result != null) {
                result.complete(filter);
            }
            messages.show(filter);
        };
    }
}
