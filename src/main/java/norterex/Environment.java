/*
 * Classifies the operating system by the prefix of the lowercased os.name property, read once when
 * the class loads. An unset property becomes empty text, and then all three checks are false.
 */
package norterex;

import java.util.Locale;

/**
 * The operating system the program runs on.
 */
public final class Environment {
  /**
   * Locale.US keeps the lowercasing independent of the default locale's case rules.
   */
  private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.US);

  private Environment() {
  }

  public static boolean isWindows() {
    return OS.startsWith("windows");
  }

  public static boolean isMacOS() {
    return OS.startsWith("mac");
  }

  public static boolean isLinux() {
    return OS.startsWith("linux");
  }
}
