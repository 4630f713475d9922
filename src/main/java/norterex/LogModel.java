package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of a log view.
 */
public interface LogModel {
  /**
   * Raw lists: the element type is not fixed here, so callers cast.
   */
  @NotNull
  List getItems();

  List getSelectedItems();

  void reload(@NotNull List newItems);
}
