package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The open project windows, in opening order. Used on the GUI thread.
 */
final class WindowManager {

  private final List<ProjectWindow> windows = new ArrayList<>();

  void add(@NotNull ProjectWindow window) {
    windows.add(window);
  }

  void remove(@NotNull ProjectWindow window) {
    windows.remove(window);
  }

  /**
   * A snapshot.
   */
  @NotNull
  public List<ProjectWindow> getWindows() {
    // A copy, so callers may open or close windows while iterating it.
    return new ArrayList<>(windows);
  }

  /**
   * The window showing the repository root, or null.
   */
  @Nullable
  public ProjectWindow find(@NotNull File root) {
    for (ProjectWindow window : windows) {
      // File.equals compares path names, not canonical files, so two spellings of one directory do
      // not match.
      if (root.equals(window.getRoot())) {
        return window;
      }
    }
    return null;
  }

  /**
   * The shell of the active project window, else of the last opened one; null without windows.
   */
  @Nullable
  public Shell getActiveShell() {
    for (ProjectWindow window : windows) {
      // Only a window whose shell is the display's active shell counts as active.
      if (window.getShell().getDisplay().getActiveShell() == window.getShell()) {
        return window.getShell();
      }
    }
    // The fallback is the last in the list, the most recently opened window still listed.
    return windows.isEmpty() ? null : windows.get(windows.size() - 1).getShell();
  }

  /**
   * Asks every window to close, as if its close box was clicked; a window may refuse.
   *
   * @return true when no window is open any more
   */
  public boolean closeAll() {
    // Iterates a snapshot, so windows leaving the list while closing do not disturb the loop.
    for (ProjectWindow window : getWindows()) {
      final Shell shell = window.getShell();
      if (!shell.isDisposed()) {
        shell.close();
      }
    }
    // Windows that refused to close keep their shell and stay in the list; true only when none
    // stayed.
    windows.removeIf(window -> window.getShell().isDisposed());
    return windows.isEmpty();
  }
}
