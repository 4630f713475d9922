package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The commands of a window by id, in the order they were registered.
 */
public final class CommandRegistry {
  private final Map<String, UiAction> actions = new LinkedHashMap<>();

  public void register(@NotNull String id, @NotNull UiAction action) {
    // A repeated id replaces the action but keeps the position of its first registration.
    actions.put(id, action);
  }

  @NotNull
  public Map<String, UiAction> getActions() {
    // The live map, not a copy; changes through it affect the registry.
    return actions;
  }
}
