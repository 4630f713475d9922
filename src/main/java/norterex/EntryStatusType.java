package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One combined status of a file, for entries that do not keep index and working-tree states
 * apart (see {@link SingleStatusEntry}).
 */
public enum EntryStatusType {
  /**
   * The only type that isChanged rejects.
   */
  UNCHANGED("Unchanged"),
  /** Changed in the working tree, nothing staged. */
  MODIFIED("Modified"),
  /** Changed in the working tree; shown like {@link #MODIFIED}. */
  MODIFIED_UNSTAGED("Modified"),
  /** Staged (modified or removed), working tree as staged. */
  STAGED("Staged"),
  /** Staged as a new file. */
  STAGED_ADDED("Added"),
  /** Staged, and changed again in the working tree since. */
  STAGED_AND_MODIFIED("Staged, modified"),
  MISSING("Missing"),
  UNTRACKED("Untracked"),
  IGNORED("Ignored"),
  CONFLICT("Conflict");

  private final String label;

  EntryStatusType(@NotNull String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    // The labels are for display. Two types share "Modified", so a label does not map back to one
    // type.
    return label;
  }

  public static boolean isStaged(@NotNull EntryStatusType type) {
    // MODIFIED_UNSTAGED is not staged, despite its shared label.
    return type == STAGED || type == STAGED_ADDED || type == STAGED_AND_MODIFIED;
  }

  /**
   * Everything but {@link #UNCHANGED}.
   */
  public static boolean isChanged(@NotNull EntryStatusType type) {
    return type != UNCHANGED;
  }

  /**
   * Whether the icon gets the "staged" overlay.
   */
  public static boolean hasOverlay(@NotNull EntryStatusType type) {
    // Only staged-and-modified; the other staged types get no overlay.
    return type == STAGED_AND_MODIFIED;
  }
}
