package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of a repository, as selected in the branches sidebar.
 */
public final class RefDescriptor {
  private final RepositoryContext context;
  private final RefState refState;

  public RefDescriptor(@NotNull RepositoryContext context, @NotNull RefState refState) {
    this.context = context;
    this.refState = refState;
  }

  @NotNull
  public RepositoryContext getRepositoryContext() {
    return context;
  }

  @NotNull
  public RefState getRefState() {
    return refState;
  }
}
