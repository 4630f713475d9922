package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an action of a project window works on: the window's repository context, its shell and job runner.
 */
public interface ActionContext extends ContextProvider {
  @NotNull
  RepositoryContext getRepositoryContext();

  @NotNull
  Shell getShell();

  @NotNull
  JobRunner getTaskRunner();

  /**
   * The selection of the branches sidebar.
   */
  @NotNull
  RepositorySelection getRepositorySelection();

  /**
   * The ref selected in the sidebar, or null unless one branch or tag is selected.
   */
  @Nullable
  RefDescriptor getRefDescriptor();

  /**
   * The action is updated whenever the selection changes.
   */
  void register(@NotNull AbstractRefNotifier<?> action);
}
