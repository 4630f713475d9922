package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The loaded state of a project window's repository, for dialogs that list its refs.
 */
public final class RepositoryCache {
  private final RepositoryContext context;

  public RepositoryCache(@NotNull RepositoryContext context) {
    this.context = context;
  }

  @NotNull
  public RepositoryContext getContext() {
    return context;
  }

  @NotNull
  public RepositoryRefs getRefs() {
    // Read through the context on every call; nothing is cached here.
    return context.getRefs();
  }
}
