package norterex;

/**
 * Gives access to a task queue, a filter context and the Git environment.
 */
public interface CloneEnvironment {

   TaskQueue getTaskQueue();
   FilterContext getFilterContext();
   GitEnvironment getGitEnvironment();
}
