package norterex;

/**
 * The type of a ref selected in the branches sidebar.
 */
public enum RefType {
  LOCAL_BRANCH,
  REMOTE_BRANCH,
  TAG,
  /** A commit that no branch or tag of the selection names. */
  COMMIT
}
