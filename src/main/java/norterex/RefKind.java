package norterex;

/**
 * The kind of repository an entry belongs to.
 */
public enum RefKind {
  GIT,
  HG
}
