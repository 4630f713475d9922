package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the question a dialog asks, with a button per option (see {@link ChoiceDialog#create}).
 */
interface PanelFactory {
  /**
   * The context may be null; returns the dialog it creates.
   */
  @NotNull
  ChoiceDialog create(@NotNull String title, @NotNull String question, @NotNull String message, @NotNull String[] options,
                      int defaultOption, @Nullable FilterContext context);
}
