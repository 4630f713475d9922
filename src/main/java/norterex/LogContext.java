package norterex;

/**
 * What the log roots are resolved against: one loaded state of a repository's refs and commits.
 */
public interface LogContext {
}
