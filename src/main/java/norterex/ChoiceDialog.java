package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with two answers and Cancel; it opens when its action is set.
 */
public class ChoiceDialog extends OptionDialog {

  private ChoiceDialog(String title, String message, String detail, String primary, String secondary, boolean primaryDefault,
                       FilterContext filter) {
    super(title, message, detail, new String[]{primary, secondary}, primaryDefault ? 0 : 1, filter);
  }

  /**
   * @param primaryDefault whether the first button is the default one, else the second
   * @param focusDefault   the default button has the focus
   */
  @NotNull
  public static ChoiceDialog create(@Nullable String title, @NotNull String message, @Nullable String detail,
                                    @NotNull String primary, @NotNull String secondary, boolean primaryDefault,
                                    boolean focusDefault, @NotNull FilterContext filter) {
    return new ChoiceDialog(title, message, detail, primary, secondary, primaryDefault, filter);
  }

  public void setAction(@NotNull ChoiceCallback action) {
    setResultListener(choice -> {
      if (choice == 0) {
        action.onPrimary();
      }
      else if (choice == 1) {
        action.onSecondary();
      }
    });
  }
}
