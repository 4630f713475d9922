package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts an action on the given subject. The callback receives the resulting selection.
 */
public interface ActionLauncher {
  void launch(@NotNull ActionSubject commitSelection, @NotNull SelectionCallback selectCallback,
              @NotNull FilterContext options, @NotNull Workspace mode);
}
