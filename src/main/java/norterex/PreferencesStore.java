package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the saved settings.
 */
public final class PreferencesStore {
  /**
   * The network settings as saved now.
   */
  @NotNull
  public Settings loadSettings() {
    // Returns a new HgEnvironment on every call; nothing is cached here.
    return new HgEnvironment();
  }
}
