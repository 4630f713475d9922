package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The defaults for the configuration of new projects; none are kept yet.
 */
public final class ConfigDefaults implements Persistable {
  /**
   * Writes nothing, so this section adds no keys to saved settings.
   */
  @Override
  public void save(@NotNull ConfigWriter writer) {
  }

  @Override
  public void load(@NotNull ConfigReader reader) {
  }
}
