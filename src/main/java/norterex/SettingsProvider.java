package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the program's settings to command-line handlers that run before the GUI starts.
 * The debug commands cast the result to {@link GitSettings}.
 */
public interface SettingsProvider {
  /**
   * Never null. Callers cast it to the settings type they need.
   */
  @NotNull
  Object getSettings();
}
