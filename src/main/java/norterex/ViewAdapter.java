package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reacts to the user's actions on a log table's rows.
 */
public interface ViewAdapter {
  /** the selection changed (GUI thread) */
  void selectionChanged(@NotNull java.util.List selectedItems);

  /** a row was double-clicked */
  void itemActivated(@NotNull Object item);
}
