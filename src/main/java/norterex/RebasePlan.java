package norterex;

/**
 * How the repository's settings bring a branch up to date: by merging or by rebasing.
 */
enum RebasePlan {
  /**
   * The result whenever neither setting is present.
   */
  MERGE,
  REBASE
}
