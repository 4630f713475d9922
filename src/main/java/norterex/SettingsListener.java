package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told when settings of the {@link SettingsStore} change.
 */
public interface SettingsListener {

  /**
   * @param keys the keys that changed
   */
  void settingsChanged(@NotNull Set keys);
}
