package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What the ruler shows beside one commit row: the branch the commit belongs to, for a merge the merged
 * branch ("M"), and an optional marker.
 */
public final class RowEntry {
  /**
   * Each of the three parts may be null on its own; the constructor checks none of them.
   */
  private final LabelRef ref;
  private final LabelRef secondRef;
  private final RowMarker marker;

  public RowEntry(@Nullable LabelRef ref, @Nullable LabelRef secondRef, @Nullable RowMarker marker) {
    this.ref = ref;
    this.secondRef = secondRef;
    this.marker = marker;
  }

  @Nullable
  public LabelRef getRef() {
    return ref;
  }

  @Nullable
  public LabelRef getSecondRef() {
    return secondRef;
  }

  @Nullable
  public RowMarker getMarker() {
    return marker;
  }
}
