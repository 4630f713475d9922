package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with a confirm button and Cancel; it opens when its action is set, which runs on
 * confirm.
 */
public class ConfirmDialog extends OptionDialog {

  /**
   * @param dangerous   whether confirming can't be undone: Cancel is then the default button
   * @param unusedTitle not shown
   */
  public ConfirmDialog(@Nullable String title, @NotNull String message, @Nullable String detail, @NotNull String confirmLabel,
                       boolean dangerous, @Nullable Object unusedTitle, @NotNull FilterContext filter) {
    super(title, message, detail, new String[]{confirmLabel}, dangerous ? 1 : 0, filter);
  }

  public void setAction(@NotNull ConfirmCallback action) {
    setResultListener(choice -> {
      if (choice == 0) {
        action.onConfirm();
      }
    });
  }
}
