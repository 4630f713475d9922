package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences dialog (Preferences... in a project window's menu).
 */
public interface PreferencesLauncher {
  /**
   * uiContext is the window that asks for the dialog.
   */
  void showPreferences(boolean selectExecutables, @NotNull FilterContext uiContext);
}
