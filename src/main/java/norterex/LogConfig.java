package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Log levels and the log file read from a log4j.properties file: log4j.rootLogger gives the default
 * level (and its first word only), log4j.logger.NAME the level of NAME and the logs below it, and
 * log4j.appender.file.File the log file, relative to the folder of the properties file.
 */
public final class LogConfig {
  private final LogLevel rootLevel;
  private final Map<String, LogLevel> levels;
  private final File file;

  LogConfig(LogLevel rootLevel, Map<String, LogLevel> levels, File file) {
    this.rootLevel = rootLevel;
    this.levels = levels;
    this.file = file;
  }

  /**
   * A missing or unreadable file is only reported on stderr. It then yields an empty config: root
   * level INFO, no named levels and no log file.
   */
  public static LogConfig load(@NotNull File propertiesFile) {
    final Properties properties = new Properties();
    try (InputStream in = new FileInputStream(propertiesFile)) {
      properties.load(in);
    }
    catch (IOException e) {
      System.err.println("Could not read " + propertiesFile + ": " + e.getMessage());
    }

    final Map<String, LogLevel> levels = new HashMap<>();
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith("log4j.logger.")) {
        // An unknown level for a named logger falls back to INFO, not to the root level.
        levels.put(key.substring("log4j.logger.".length()), parseLevel(properties.getProperty(key), LogLevel.INFO));
      }
    }
    final String fileName = properties.getProperty("log4j.appender.file.File");
    File file = null;
    if (fileName != null && !fileName.trim().isEmpty()) {
      file = new File(fileName.trim());
      if (!file.isAbsolute()) {
        // A relative name is resolved against the properties file's folder, not the working
        // directory. For example, "logs/app.log" beside /etc/x/log4j.properties becomes
        // /etc/x/logs/app.log.
        file = new File(propertiesFile.getAbsoluteFile().getParentFile(), fileName.trim());
      }
    }
    return new LogConfig(parseLevel(properties.getProperty("log4j.rootLogger"), LogLevel.INFO), levels, file);
  }

  /**
   * The level of the nearest configured name: "a.b.c" falls back to "a.b", then "a", then the root.
   */
  LogLevel getLevel(String name) {
    // Walks up by cutting at the last dot. A dot at index 0 ends the walk, so the empty name is
    // never looked up. A null name goes straight to the root level.
    for (String n = name; n != null; n = n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : null) {
      final LogLevel level = levels.get(n);
      if (level != null) {
        return level;
      }
    }
    return rootLevel;
  }

  File getFile() {
    return file;
  }

  private static LogLevel parseLevel(String value, LogLevel defaultLevel) {
    if (value == null) {
      return defaultLevel;
    }
    // Only the text before the first comma counts: "debug, file" gives DEBUG. Locale.US keeps the
    // upper-casing independent of the default locale.
    final String word = value.split(",")[0].trim().toUpperCase(java.util.Locale.US);
    for (LogLevel level : LogLevel.values()) {
      if (level.name().equals(word)) {
        return level;
      }
    }
    // FATAL has no LogLevel of its own and is read as ERROR. Any other unknown word takes the
    // default.
    return word.equals("FATAL") ? LogLevel.ERROR : defaultLevel;
  }
}
