package norterex;

import org.jetbrains.annotations.NotNull;

final class DecoratedActions {
  private DecoratedActions() {
  }

  /**
   * Switches the text font of the views on and off.
   */
  @NotNull
  static UiAction create(@NotNull ToolbarActionSource source, @NotNull TextFormatter formatter, @NotNull FilterContext context) {
    return new UiAction("Text Font", null, () -> {
      // Toggles first, then refreshes so the views show the new font state.
      formatter.setEnabled(!formatter.isEnabled());
      source.refresh();
    });
  }
}
