package norterex;

/**
 * Gives the repository an action works on, or null.
 */
public interface RepositoryProvider {
  /**
   * May return null. Callers check before use.
   */
  LocalRepository getRepository();
}
