package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The keys of one group of actions (a menu group, tool bar or context menu), in order. A null entry
 * stands for a separator.
 */
public final class ActionList implements Item {

  private final List<ActionKey> keys = new ArrayList<>();

  public void add(@NotNull ActionKey key) {
    keys.add(key);
  }

  public void addSeparator() {
    // Null marks the separator, so users of getKeys must expect null entries.
    keys.add(null);
  }

  /**
   * The keys in order; null for separators.
   */
  @NotNull
  public List<ActionKey> getKeys() {
    return Collections.unmodifiableList(keys);
  }

  /**
   * A tool item for each key the dispatcher has an action for.
   */
  @Override
  public void add(@NotNull ToolBarItem target, @NotNull ActionDispatcher dispatcher) {
    for (ActionKey key : keys) {
      // A separator is kept even when the actions around it are missing, so separators can end up
      // next to each other.
      if (key == null) {
        target.addSeparator();
        continue;
      }
      final UiAction action = dispatcher.getAction(key);
      // Keys the dispatcher has no action for are skipped silently.
      if (action != null) {
        target.addAction(action);
      }
    }
  }
}
