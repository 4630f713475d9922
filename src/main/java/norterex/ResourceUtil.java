package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds resources shipped with the program.
 */
public final class ResourceUtil {

  private ResourceUtil() {
  }

  /**
   * Looks the resource up relative to the given class (an absolute path starts with '/'), then
   * through the thread's context class loader.
   *
   * @return the resource's URL, or null when it is not there
   */
  @Nullable
  public static URL findResource(@NotNull Class<?> anchor, @NotNull String path) {
    final URL url = anchor.getResource(path);
    if (url != null) {
      return url;
    }

    final ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // A thread may have no context class loader; the resource then counts as missing.
    if (loader == null) {
      return null;
    }
    // Class loaders take paths without a leading slash, e.g. "/icons/a.png" is looked up as
    // "icons/a.png".
    return loader.getResource(path.startsWith("/") ? path.substring(1) : path);
  }
}
