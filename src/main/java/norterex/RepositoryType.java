package norterex;

/**
 * Where a repository lies.
 */
public enum RepositoryType {
  LOCAL,
  REMOTE
}
