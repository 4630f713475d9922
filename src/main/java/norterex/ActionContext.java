package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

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

  void register(@NotNull ContextAction action);

  /**
   * Whether only local repositories are at hand (no clone target on the network).
   */
  boolean isLocalOnly();

  /**
   * The target that clones of network repositories go to.
   */
  GitCloneTarget getNetworkInfo();

  RefDescriptor getSelectedCommit();
}
