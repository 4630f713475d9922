package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the commit actions of a log window work on: the selected commit among the shown ones, the
 * window's shell and job runner. Its listeners are told when the selection changes.
 */
public interface LogActionContext {
  /**
   * The listener is told each time the selected commit changes.
   */
  void addListener(@NotNull SelectableListener listener);

  /**
   * The shown commits with the selected one; null while nothing is shown.
   */
  @Nullable
  LogSelection getSelection();

  @NotNull
  Shell getShell();

  /**
   * The runner the window's commit actions start their jobs through.
   */
  @NotNull
  JobRunner getCommandRunner();
}
