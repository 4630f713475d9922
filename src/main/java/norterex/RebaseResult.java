package norterex;

/**
 * Encapsulates the result of the rebase.
 */
public enum RebaseResult {
    /** The current branch was already up to date. */
    UP_TO_DATE,
    /** A fast-forward was done. */
    FAST_FORWARD,
    /** An actual rebase was executed. */
    REBASE
}
