package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the values of one settings section into properties, each key prefixed by the section name.
 */
public final class ConfigWriter {
  private final Properties properties;
  private final String prefix;

  public ConfigWriter(@NotNull Properties properties, @NotNull String section) {
    this.properties = properties;
    // This is the same prefix rule as ConfigReader, so written keys read back.
    this.prefix = section + ".";
  }

  public void writeBoolean(@NotNull String key, boolean value) {
    // Written as "true" or "false", the only forms readBoolean accepts.
    properties.setProperty(prefix + key, String.valueOf(value));
  }

  /**
   * Null removes the entry.
   */
  public void writeBooleanObject(@NotNull String key, Boolean value) {
    writeString(key, value != null ? value.toString() : null);
  }

  /**
   * The object's values go into the section "section.key"; null writes nothing.
   */
  public void writeObject(@NotNull String key, Persistable value) {
    if (value != null) {
      value.save(new ConfigWriter(properties, prefix + key));
    }
  }

  public void writeString(@NotNull String key, String value) {
    if (value == null) {
      // The entry is removed rather than stored, because Properties does not take null values.
      properties.remove(prefix + key);
    }
    else {
      properties.setProperty(prefix + key, value);
    }
  }
}
