package norterex;

/**
 * Whether an operation of a Mercurial repository stopped halfway.
 */
public enum WorkState {
  /** No operation is interrupted. */
  NONE,
  /** An interrupted graft is ready to be continued or aborted. */
  READY
}
