package norterex;

/**
 * Tells release builds from development builds: a build is a development build when the system
 * property norterex.debug is set.
 */
public final class ListenerNames {
  private ListenerNames() {
  }

  public static boolean isReleaseBuild() {
    // Any value of the property, even an empty one, makes this a development build; only its
    // absence means release.
    return System.getProperty("norterex.debug") == null;
  }

  /**
   * Names a listener in log messages, for example "GitLogWindow$$Lambda@1b2c3d".
   */
  public static String nameOf(Object listener) {
    // Uses the identity hash, so an overridden hashCode does not affect the name; the hex part
    // need not be unique.
    return listener.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(listener));
  }
}
