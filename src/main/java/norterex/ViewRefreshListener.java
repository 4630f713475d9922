package norterex;

/**
 * Is told when a log view refreshed (its rows or its loading state changed).
 */
public interface ViewRefreshListener {
  /**
   * Runs after every refresh, for row changes and loading-state changes alike.
   */
  void execute();
}
