package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which entries of a list show: {@link #filter} returns those that stay, in order.
 */
public abstract class ListFilter {
  protected ListFilter(@NotNull ActionContext source, @NotNull FilterSettings settings) {
  }

  /**
   * Must return the kept items in their given order, never reordered.
   */
  protected abstract List filter(List items);
}
