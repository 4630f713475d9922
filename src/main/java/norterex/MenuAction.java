package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command of a context menu.
 */
public abstract class MenuAction extends UiAction {
  protected MenuAction(@NotNull String label) {
    // The label is fixed at construction; subclasses supply the behaviour.
    setLabel(label);
  }
}
