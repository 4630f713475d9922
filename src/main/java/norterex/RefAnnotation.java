package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Extra data of a ref or remote: the label of the configured remote it belongs to.
 */
public final class RefAnnotation {
  @Nullable
  private final RefLabel label;

  /**
   * A null label: no configured remote the ref belongs to.
   */
  public RefAnnotation(@Nullable RefLabel label) {
    this.label = label;
  }

  @Nullable
  public RefLabel getLabel() {
    return label;
  }
}
