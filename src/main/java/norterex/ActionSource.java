package norterex;

/**
 * Supplies the current value an action works on (e.g. the sidebar's RepositorySelection).
 */
public interface ActionSource {
  /**
   * Untyped: what the value is depends on the source.
   */
  Object getValue();
}
