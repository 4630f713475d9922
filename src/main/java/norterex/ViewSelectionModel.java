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
  boolean isSelected(@NotNull FileSetEntry entry);

  /**
   * Receives each user change of one entry; selected is the new checked state.
   */
  void setSelected(@NotNull FileSetEntry entry, boolean selected);
}
