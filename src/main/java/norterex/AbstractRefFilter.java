package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which refs (RefDescriptor) of a view count as active; updated when the selection of its source changes.
 */
public abstract class AbstractRefFilter implements SelectableListener {
  protected AbstractRefFilter(@NotNull ActionContext source, @NotNull FilterScheme scheme, @NotNull FilterDefaults defaults,
                              @NotNull FilterContext filterContext) {
  }

  /**
   * Asked for each ref when the view shows it.
   */
  protected abstract boolean isActive(RefDescriptor ref);

  /**
   * Refs are asked again when the view next shows them.
   */
  @Override
  public void onUpdate() {
  }
}
