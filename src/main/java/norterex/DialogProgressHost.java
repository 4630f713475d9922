package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a job's progress in a dialog, whose buttons wait meanwhile.
 */
final class DialogProgressHost implements ProgressHost {
  private final TreePagesDialog dialog;

  DialogProgressHost(@NotNull TreePagesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void setProgress(@Nullable String jobName) {
    // Passes the job name, null included, straight to the dialog's busy state.
    dialog.setBusy(jobName);
  }
}
