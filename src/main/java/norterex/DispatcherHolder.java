package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the Hg actions of a project window run their work: the window's job runner, completed on
 * its workspace.
 */
public final class DispatcherHolder {
  private final RepositoryContext context;

  DispatcherHolder(@NotNull RepositoryContext context) {
    this.context = context;
  }

  @NotNull
  public Dispatcher getDispatcher() {
    // A new Dispatcher for each call; it holds nothing but the context.
    return new Dispatcher(context);
  }

  @NotNull
  public FilterContext getFilterContext() {
    return context.getWorkspace().getFilterContext();
  }

  @NotNull
  public Workspace getWorkspace() {
    return context.getWorkspace();
  }
}
