package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the values of one settings section (see {@link ConfigWriter}); a missing key gives the fallback.
 */
public final class ConfigReader {
  private final Properties properties;
  private final String prefix;

  public ConfigReader(@NotNull Properties properties, @NotNull String section) {
    this.properties = properties;
    this.prefix = section + ".";
  }

  public boolean readBoolean(@NotNull String key, boolean def) throws ConfigException {
    final String value = properties.getProperty(prefix + key);
    if (value == null) {
      return def;
    }
    if (!value.equals("true") && !value.equals("false")) {
      throw new ConfigException("Not a boolean for " + prefix + key + ": " + value);
    }
    return Boolean.parseBoolean(value);
  }

  public String readString(@NotNull String key, String def) {
    return properties.getProperty(prefix + key, def);
  }
}
