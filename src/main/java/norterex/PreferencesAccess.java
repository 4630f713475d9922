package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The saved settings and the state of the preferences that a window reads.
 */
public interface PreferencesAccess {
  @NotNull
  Settings getSettings();

  /**
   * Per-window state, held apart from the saved Settings.
   */
  @NotNull
  PreferencesState getState();
}
