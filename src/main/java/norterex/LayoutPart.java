/*
 * Describes one part of a LayoutSpec by id, weight and visibility. Only the primary flag can
 * change after construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LayoutPart {
  private final String id;
  private final int weight;
  private final boolean visible;
  /**
   * This starts out false and is set only through setPrimary.
   */
  private boolean primary;

  LayoutPart(@NotNull String id, int weight, boolean visible) {
    this.id = id;
    this.weight = weight;
    this.visible = visible;
  }

  @NotNull
  public static LayoutPart find(@NotNull String id, @NotNull LayoutSpec layout) {
    for (LayoutPart part : layout.parts) {
      if (part.id.equals(id)) {
        return part;
      }
    }
    throw new IllegalArgumentException("No part " + id);
  }

  public int getWeight() {
    return weight;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isPrimary() {
    return primary;
  }

  /**
   * The primary part has the focus when the panel opens.
   */
  public void setPrimary(boolean primary) {
    this.primary = primary;
  }
}
