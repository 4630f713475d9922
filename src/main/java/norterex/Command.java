package norterex;

/**
 * An operation that runs as a job on the repositories a task context opens.
 */
public interface Command extends LoaderFactory<TaskContext> {
}
