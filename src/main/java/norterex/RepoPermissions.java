package norterex;

/**
 * Whether the repository of an action context may be changed now.
 */
public interface RepoPermissions {
  /**
   * The answer holds at the moment of the call only.
   */
  boolean isAllowed();
}
