/*
 * Predicate on log nodes, with shared accept-everything and accept-nothing instances.
 */
package norterex;

public interface LogFilter {

   LogFilter ACCEPT_ALL = new AcceptAllFilter();
   LogFilter ACCEPT_NONE = new AcceptNoneFilter();

   boolean accepts(LogNode node);
}
