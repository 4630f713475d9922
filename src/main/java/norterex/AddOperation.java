/*
 * Holds the dialog texts with the found files and gives the result and reporter to AddCallback,
 * which submits the resolve command. start() shows the dialog and calls the callback's perform()
 * only when its single option is chosen.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks to add the found files (e.g. mark conflicted files resolved), listing them; the callback runs
 * once the user agreed.
 */
final class AddOperation {
  private final String title;
  private final String message;
  private final String details;
  private final String option;
  private final ValidationResult result;
  private final Reporter reporter;
  private final FilterContext filterContext;

  AddOperation(@NotNull String title, @NotNull String message, @NotNull String details, @NotNull String option, @Nullable Image icon,
               @NotNull ValidationResult result, @NotNull Reporter reporter, @NotNull FilterContext filterContext) {
    this.title = title;
    this.message = message;
    this.details = details;
    this.option = option;
    this.result = result;
    this.reporter = reporter;
    this.filterContext = filterContext;
  }

  @NotNull
  ValidationResult getResult() {
    return result;
  }

  @NotNull
  Reporter getReporter() {
    return reporter;
  }

  void start(@NotNull AddCallback callback) {
    // Each selected path goes on its own line after the details, e.g. paths a and b give details +
    // "\na\nb".
    final String files = "\n" + String.join("\n", result.getSelection().getItems());
    ChoiceDialog.create(title, message, details + files, new String[]{option}, 0, filterContext).setListener(index -> {
      // Index 0 is the one option offered; any other index leaves the files untouched.
      if (index == 0) {
        callback.perform();
      }
    });
  }
}
