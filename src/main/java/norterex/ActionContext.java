package norterex;

import java.util.Set;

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
   * The action is told of the context's changes from now on.
   */
  void register(@NotNull AbstractRefNotifier action);

  /**
   * The repository the actions work on, as loaded last; null before the first load.
   */
  @Nullable
  RefDescriptor getSelectedRef();

  /**
   * The repositories the actions work on (RefDescriptor): the window's repository once loaded.
   */
  @NotNull
  Set getDescriptors();
}
