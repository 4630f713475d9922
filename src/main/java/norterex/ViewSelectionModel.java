package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a {@link SelectionView} which of its entries are selected (checked) and takes the user's
 * changes.
 */
public interface ViewSelectionModel {
  /**
   * Whether the entry is selected.
   */
  boolean contains(@NotNull FileSetEntry entry);

  void setSelected(@NotNull FileSetEntry entry, boolean selected);
}
