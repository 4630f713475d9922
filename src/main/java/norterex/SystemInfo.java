/*
 * Dumps diagnostic data to a Log, each entry on its own line indented by two spaces.
 */
package norterex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the system properties, the environment and the class path to a log.
 */
public final class SystemInfo {
  private SystemInfo() {
  }

  public static void logProperties(Log log, DumpLevel level) {
    log.info("System properties:");
    for (Map.Entry<Object, Object> entry : new TreeMap<>(System.getProperties()).entrySet()) {
      log.info("  " + entry.getKey() + "=" + entry.getValue());
    }
  }

  public static void logEnvironment(Log log, DumpLevel level) {
    // Environment variables are written only at the DETAILED level, and without a heading.
    if (level != DumpLevel.DETAILED) {
      return;
    }
    for (Map.Entry<String, String> entry : new TreeMap<>(System.getenv()).entrySet()) {
      log.info("  " + entry.getKey() + "=" + entry.getValue());
    }
  }

  public static void logClassPath(ClassLoader loader, Log log, DumpLevel level) {
    log.info("Class path:");
    if (loader instanceof URLClassLoader) {
      for (URL url : ((URLClassLoader)loader).getURLs()) {
        log.info("  " + url);
      }
      return;
    }
    // Other loaders fall back to splitting java.class.path; if that property is absent, one empty
    // entry is logged.
    for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
      log.info("  " + entry);
    }
  }
}
