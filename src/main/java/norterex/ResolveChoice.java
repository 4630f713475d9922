package norterex;

/**
 * How a pull joins the fetched commits to the current branch.
 */
public enum ResolveChoice {
  /** Not at all: only fetch. */
  AUTO,
  /** Merge them. */
  FIRST,
  /** Rebase onto them. */
  SECOND
}
