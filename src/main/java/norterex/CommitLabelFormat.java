package norterex;

/**
 * How a commit is named in a message.
 */
public enum CommitLabelFormat {
  /** The abbreviated id and the subject. */
  SHORT,
  /** The full id and the subject. */
  FULL
}
