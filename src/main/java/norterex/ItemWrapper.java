package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item of a list together with the repository it belongs to.
 */
final class ItemWrapper {
  private final RepositoryContext context;

  ItemWrapper(@NotNull RepositoryContext context) {
    this.context = context;
  }

  @NotNull
  RepositoryContext getContext() {
    return context;
  }
}
