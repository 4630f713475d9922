package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A window showing a repository, whose actions act on its selected revision; get() names the
 * application's main window as dialogs name it.
 */
public interface MainWindow extends RevisionSelectionProvider {
  /**
   * The title of the program's dialogs.
   */
  @NotNull
  static String get() {
    // A constant, so callers need no window instance.
    return "NorteRex/Hg";
  }

  RepositoryContext getContext();

  Shell getShell();

  FrameOwner getOwner();
}
