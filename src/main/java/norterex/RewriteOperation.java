package norterex;

/**
 * A job that rewrites commits of a repository's current branch.
 */
public interface RewriteOperation extends LoaderFactory<TaskContext> {
}
