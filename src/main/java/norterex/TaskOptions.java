package norterex;

/**
 * What a task reports back while it runs.
 */
public interface TaskOptions {
}
