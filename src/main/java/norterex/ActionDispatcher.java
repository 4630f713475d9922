package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the action a window has for a key.
 */
public interface ActionDispatcher {

  /**
   * The action for the key, or null when the window has none.
   */
  @Nullable
  UiAction getAction(@NotNull ActionKey key);
}
