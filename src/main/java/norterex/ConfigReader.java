/*
 * Reads typed values under one section prefix of a Properties object and loads nested Persistable
 * sections.
 */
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
    // Section "ui" and key "width" read the property "ui.width".
    this.prefix = section + ".";
  }

  public boolean readBoolean(@NotNull String key, boolean def) throws ConfigException {
    final String value = properties.getProperty(prefix + key);
    if (value == null) {
      return def;
    }
    // Only exactly true or false pass; "TRUE" or "yes" throws.
    if (!value.equals("true") && !value.equals("false")) {
      throw new ConfigException("Not a boolean for " + prefix + key + ": " + value);
    }
    return Boolean.parseBoolean(value);
  }

  public boolean read(@NotNull String key, boolean def) throws ConfigException {
    return readBoolean(key, def);
  }

  public Boolean read(@NotNull String key, Boolean def) throws ConfigException {
    // A missing key gives def, which may be null; a present one goes through the strict check.
    return properties.getProperty(prefix + key) != null ? Boolean.valueOf(readBoolean(key, false)) : def;
  }

  public String read(@NotNull String key, String def) {
    return readString(key, def);
  }

  /**
   * Loads the section "section.key" into the object, if one is given.
   */
  public Persistable read(@NotNull String key, Persistable def) throws ConfigException {
    // Key "window" in section "ui" loads the nested section "ui.window". A null def is returned as
    // is.
    if (def != null) {
      def.load(new ConfigReader(properties, prefix + key));
    }
    return def;
  }

  public String readString(@NotNull String key, String def) {
    return properties.getProperty(prefix + key, def);
  }
}
