package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings that write themselves to and read themselves from a settings section.
 */
public interface Persistable {
  void save(@NotNull ConfigWriter writer);

  /**
   * Reading may fail with ConfigException; saving declares no checked exception.
   */
  void load(@NotNull ConfigReader reader) throws ConfigException;
}
