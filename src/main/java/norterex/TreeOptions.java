package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a ref tree view draws its rows and what a double-click does: the group and ref renderers and the default
 * action.
 */
public final class TreeOptions {
  private final GroupRenderer groupRenderer;
  private final RefRenderer refRenderer;
  private final UiAction defaultAction;

  /**
   * The renderers are required; the default action may be null for a tree that has none.
   */
  public TreeOptions(@NotNull GroupRenderer groupRenderer, @NotNull RefRenderer refRenderer, @Nullable UiAction defaultAction) {
    this.groupRenderer = groupRenderer;
    this.refRenderer = refRenderer;
    this.defaultAction = defaultAction;
  }

  @NotNull
  public GroupRenderer getGroupRenderer() {
    return groupRenderer;
  }

  @NotNull
  public RefRenderer getRefRenderer() {
    return refRenderer;
  }

  @Nullable
  public UiAction getDefaultAction() {
    return defaultAction;
  }
}
