package norterex;

/**
 * What a repository is in the middle of.
 */
public enum MergeKind {
  /** A rebase keeping its state in .git/rebase-merge. */
  FIRST,
  /** A rebase keeping its state in .git/rebase-apply. */
  SECOND,
  /** A merge waiting for its commit (MERGE_HEAD). */
  MERGE
}
