package norterex;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with one button per choice and Cancel; it opens when its result listener is set and
 * tells the listener the index of the chosen button, -1 for Cancel or closing.
 */
public class OptionDialog extends MessageDialog {
  private DialogResult listener;
  private int pressed = -1;

  protected OptionDialog(@Nullable String title, @NotNull String message, @Nullable String detail, @NotNull String[] choices,
                         int defaultChoice, @NotNull FilterContext filter) {
    super(filter.getShell(), title, null, detail == null || detail.isEmpty() ? message : message + "\n\n" + detail,
          QUESTION, defaultChoice, withCancel(choices));
    setBlockOnOpen(false);
  }

  @NotNull
  public static OptionDialog create(@Nullable String title, @NotNull String message, @Nullable String detail,
                                    @NotNull String[] choices, int defaultChoice, @NotNull FilterContext filter) {
    return new OptionDialog(title, message, detail, choices, defaultChoice, filter);
  }

  /**
   * Opens the dialog; the listener gets the choice.
   */
  public void setResultListener(@NotNull DialogResult listener) {
    this.listener = listener;
    open();
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.addListener(org.eclipse.swt.SWT.Dispose, e -> report(pressed < cancelIndex() ? pressed : -1));
  }

  @Override
  protected void buttonPressed(int buttonId) {
    pressed = buttonId;
    setReturnCode(buttonId);
    close();
  }

  private int cancelIndex() {
    return getButtonLabels().length - 1;
  }

  private void report(int choice) {
    final DialogResult target = listener;
    listener = null;
    if (target != null) {
      target.onChoice(choice);
    }
  }

  private static String[] withCancel(String[] choices) {
    final String[] labels = java.util.Arrays.copyOf(choices, choices.length + 1);
    labels[choices.length] = "Cancel";
    return labels;
  }
}
