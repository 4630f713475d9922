package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether two file names name the same thing: ignoring case on Windows and macOS.
 */
final class ItemMatcher {

  private ItemMatcher() {
  }

  static boolean matches(@NotNull String a, @NotNull String b) {
    // Case is ignored on Windows and macOS, whose default file systems do not tell names apart by
    // case.
    return Environment.isWindows() || Environment.isMacOS() ? a.equalsIgnoreCase(b) : a.equals(b);
  }
}
