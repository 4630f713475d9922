package norterex;

/**
 * Gives access to a task queue, a filter context and repository data.
 */
public interface CloneEnvironment {

   TaskQueue getTarget();
   FilterContext getHandle();
   GitEnvironment getData();
}
