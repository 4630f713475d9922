/*
 * Reduces versions to their feature number, so the old "1.x" scheme and the newer plain one
 * compare alike.
 */
package norterex;

/**
 * Compares the running Java's specification version ("1.6", "1.8", "17") with others.
 */
public final class JavaVersion {
  private JavaVersion() {
  }

  public static boolean isAtLeast(String version) {
    return feature(System.getProperty("java.specification.version")) >= feature(version);
  }

  public static boolean isJava7OrNewer() {
    return isAtLeast("1.7");
  }

  /**
   * "1.6" counts as 6, "17" as 17.
   */
  private static int feature(String version) {
    final String[] parts = version.split("\\.");
    // Example: "1.8" splits to ["1","8"] and gives 8; "17" gives 17; a bare "1" gives 1.
    return Integer.parseInt(parts[0].equals("1") && parts.length > 1 ? parts[1] : parts[0]);
  }
}
