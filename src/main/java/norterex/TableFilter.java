package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which rows of a table show; updated when the selection of its source changes.
 */
public abstract class TableFilter<T> implements SelectableListener {
  protected TableFilter(@NotNull ActionContext source, @NotNull FilterScheme scheme, @NotNull FilterKey key, @NotNull FilterDefaults defaults) {
  }

  /**
   * Called for each row; true keeps the row shown.
   */
  protected abstract boolean accepts(T item);

  /**
   * Rows are asked again when the table next shows them.
   */
  @Override
  public void onUpdate() {
  }
}
