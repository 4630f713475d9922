package norterex;

import java.io.InputStream;

/**
 * Opens resources shipped with the program.
 */
public final class Resources {
  private Resources() {
  }

  /**
   * A missing resource is a broken installation and is thrown unchecked.
   */
  public static InputStream open(Class<?> owner, String name) {
    final InputStream in = owner.getResourceAsStream(name);
    if (in == null) {
      throw new GitRuntimeException("Missing resource " + name);
    }
    return in;
  }
}
