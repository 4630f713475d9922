package norterex;

import java.util.Properties;

/**
 * Global settings: a system property of the same name wins over norterex.properties in the settings
 * root, which wins over the defaults shipped as /norterex/norterex.properties, which win over
 * settings.xml.
 */
public final class GlobalSettings {
  /**
   * setProperties swaps the whole set; volatile makes the new one visible to other threads.
   */
  private static volatile Properties properties = new Properties();
  private static volatile Properties storedSettings = new Properties();

  private GlobalSettings() {
  }

  static void setProperties(Properties loaded) {
    properties = loaded;
  }

  /**
   * The entries of settings.xml (the preferences, e.g. git.executable), asked after
   * norterex.properties.
   */
  static void setStoredSettings(Properties settings) {
    storedSettings = settings;
  }

  public static String getString(String key, String defaultValue) {
    // Each lookup falls back in turn: system property, then the loaded properties, then
    // settings.xml; null only when none has the key.
    final String value = System.getProperty(key, properties.getProperty(key, storedSettings.getProperty(key)));
    // The value is trimmed whichever source it came from.
    return value != null ? value.trim() : defaultValue;
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    final String value = getString(key, null);
    // Any value other than "true", in any letter case, reads as false.
    return value != null ? Boolean.parseBoolean(value) : defaultValue;
  }

  /**
   * A value that is no number or lies outside min..max gives the default.
   */
  public static int getInt(String key, int min, int max, int defaultValue) {
    final String value = getString(key, null);
    if (value == null) {
      return defaultValue;
    }
    try {
      final int number = Integer.parseInt(value);
      // Both bounds are inclusive: with 1..10, "10" is kept and "11" gives the default.
      return number >= min && number <= max ? number : defaultValue;
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
