package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something that puts its actions into a tool bar, finding them through the dispatcher.
 */
public interface Item {

  void add(@NotNull ToolBarItem target, @NotNull ActionDispatcher dispatcher);
}
