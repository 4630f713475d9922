/*
 * Callback interface through which selection actions open a subject with its selection callback,
 * filter context and workspace.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ActionLauncher {
  void launch(@NotNull ActionSubject subject, @NotNull SelectionCallback selectCallback,
              @NotNull FilterContext filterContext, @NotNull Workspace workspace);
}
