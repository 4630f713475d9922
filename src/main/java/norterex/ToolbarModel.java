package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The actions a log table offers in its tool bar / context menu.
 */
public final class ToolbarModel {
  private final List<BaseAction> actions = new ArrayList<>();

  public void add(@NotNull BaseAction action) {
    actions.add(action);
  }

  @NotNull
  public List<BaseAction> getActions() {
    // A read-only view: later adds show through it, but callers cannot add or remove.
    return Collections.unmodifiableList(actions);
  }
}
