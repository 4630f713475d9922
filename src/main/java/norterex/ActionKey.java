package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies one action of a window, e.g. "Clear Output": menus, tool bars and context menus name
 * the action by its key, and each window's ActionRegistry holds the action for it. Keys compare
 * by identity.
 */
public final class ActionKey {

  /**
   * No equals or hashCode, so two keys with the same name are different keys. The name is only for
   * display.
   */
  private final String name;

  public ActionKey(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
