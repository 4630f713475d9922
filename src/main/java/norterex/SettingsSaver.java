package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes edited settings the program's own and stores them.
 */
public interface SettingsSaver {
  /**
   * Settings are passed as Object, the same way SettingsProvider hands them out.
   */
  void save(@NotNull Object settings);
}
