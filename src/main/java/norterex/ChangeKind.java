package norterex;

/**
 * Whether a working copy change is a new (not yet committed) changeset or the checked out one.
 */
public enum ChangeKind {
  /**
   * Ordinal order follows declaration: NEW comes before EXISTING.
   */
  NEW,
  EXISTING
}
