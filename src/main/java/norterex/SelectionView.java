package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A view that shows entries with a selected (checked) state kept by a {@link ViewSelectionModel}.
 */
public interface SelectionView {
  /**
   * The view reads checked state from this model; call refresh after changing it.
   */
  void setSelectionModel(@NotNull ViewSelectionModel model);

  /**
   * Shows the model's selection again.
   */
  void refresh();
}
