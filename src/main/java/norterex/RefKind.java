package norterex;

/**
 * The kind of repository an entry belongs to.
 */
public enum RefKind {
  GIT,
  /**
   * What RefDescriptor.getKind returns for a Mercurial repository; every other repository there is
   * GIT.
   */
  HG,
  /** A repository whose clone stopped part way. */
  CLONE,
  /** An entry that ActiveRefFilter counts as active. */
  ACTIVE
}
