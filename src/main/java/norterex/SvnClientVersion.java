package norterex;

/**
 * The client version the SVN bridge reports to servers.
 */
public final class SvnClientVersion {
  /**
   * Volatile, so a version set on one thread is seen by the others. It is null until set.
   */
  private static volatile String version;

  private SvnClientVersion() {
  }

  public static void set(String clientVersion) {
    version = clientVersion;
  }

  public static String get() {
    return version;
  }
}
