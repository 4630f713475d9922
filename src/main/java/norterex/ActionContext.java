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

  /**
   * The action is updated whenever the selection changes.
   */
  void register(@NotNull UiAction action);

  /**
   * Told whenever the selection changes.
   */
  void addListener(@NotNull SelectableListener listener);

  /**
   * Whether branches or tags are selected; if not, the message tells the user so.
   */
  boolean checkSelection(@NotNull String message, boolean branches, boolean tags);

  @NotNull
  RepoPermissions getPermissions();
}
