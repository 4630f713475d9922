package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names for repositories whose directory names clash: the path with the home directory as "~".
 */
final class NameResolver {

  private static final NameResolver INSTANCE = new NameResolver();

  @NotNull
  static NameResolver getInstance() {
    return INSTANCE;
  }

  @Nullable
  String resolve(@Nullable String absolutePath) {
    if (absolutePath == null) {
      return null;
    }
    final String home = System.getProperty("user.home");
    // The separator after the home keeps siblings from matching: with home /home/u, /home/u2/x
    // stays as it is.
    if (home != null && !home.isEmpty() && absolutePath.startsWith(home + File.separator)) {
      // e.g. /home/u/src/repo becomes ~/src/repo; the separator after the home is kept.
      return "~" + absolutePath.substring(home.length());
    }
    return absolutePath;
  }
}
