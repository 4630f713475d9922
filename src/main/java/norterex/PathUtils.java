package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Paths as the user reads them.
 */
public final class PathUtils {
  private static final PathUtils INSTANCE = new PathUtils(System.getProperty("user.home"));

  private final String home;

  private PathUtils(@NotNull String home) {
    this.home = home;
  }

  @NotNull
  public static PathUtils getInstance() {
    return INSTANCE;
  }

  /**
   * The path with a leading home directory written as ~.
   */
  @NotNull
  public String shorten(@NotNull String path) {
    // The added separator keeps a sibling like /home/user2 from matching home /home/user;
    // /home/user/a becomes ~/a.
    return path.startsWith(home + File.separator) ? "~" + path.substring(home.length()) : path;
  }
}
