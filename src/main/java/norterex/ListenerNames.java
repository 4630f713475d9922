package norterex;

/**
 * Tells release builds from development builds: a build is a development build when the system
 * property norterex.debug is set.
 */
public final class ListenerNames {
  private ListenerNames() {
  }

  public static boolean isReleaseBuild() {
    return System.getProperty("norterex.debug") == null;
  }
}
