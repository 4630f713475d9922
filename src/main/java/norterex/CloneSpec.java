package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a clone runs with: the repository node (RefName for Git, HgRepositoryNode for Mercurial)
 * and the GUI context of its messages.
 */
public final class CloneSpec {
  /**
   * Object, so that either a RefName or an HgRepositoryNode can be held.
   */
  private final Object repository;
  private final FilterContext filterContext;

  public CloneSpec(@NotNull Object repository, @NotNull FilterContext filterContext) {
    this.repository = repository;
    this.filterContext = filterContext;
  }

  @NotNull
  public Object getRepository() {
    return repository;
  }

  @NotNull
  public FilterContext getFilterContext() {
    return filterContext;
  }
}
