/*
 * Immutable pair of a required label and an optional description.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The label and description an action shows.
 */
public final class ActionDescriptor {
  private final String label;
  private final String description;

  public ActionDescriptor(@NotNull String label, @Nullable String description) {
    this.label = label;
    this.description = description;
  }

  @NotNull
  public String getLabel() {
    return label;
  }

  /**
   * Null when the action has no description.
   */
  @Nullable
  public String getDescription() {
    return description;
  }
}
