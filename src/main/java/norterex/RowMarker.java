package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A mark on a ruler row: "~" where another branch forks off; its linked marker names that branch.
 */
public final class RowMarker {
  private final boolean tilde;
  private final RowMarker linkedMarker;
  private final LabelRef ref;

  /**
   * Every part is optional: a marker may carry any mix of tilde, linked marker and ref.
   */
  public RowMarker(boolean tilde, @Nullable RowMarker linkedMarker, @Nullable LabelRef ref) {
    this.tilde = tilde;
    this.linkedMarker = linkedMarker;
    this.ref = ref;
  }

  public boolean hasTilde() {
    return tilde;
  }

  @Nullable
  public RowMarker getLinkedMarker() {
    return linkedMarker;
  }

  @Nullable
  public LabelRef getRef() {
    return ref;
  }
}
