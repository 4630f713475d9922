/*
 * Compares dotted version strings part by part as integers.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Compares dotted version numbers such as "6.3.2".
 */
public final class VersionUtils {
  private VersionUtils() {
  }

  /**
   * False for an unknown (null) version.
   */
  public static boolean isAtLeast(@Nullable String version, String minimum) {
    if (version == null) {
      return false;
    }
    final String[] have = version.split("\\.");
    final String[] want = minimum.split("\\.");
    // Only the minimum's parts are walked. Parts missing from version count as 0 and extra ones
    // are ignored, so "6.3" meets "6.3.0" and "6.10" beats "6.9".
    for (int i = 0; i < want.length; i++) {
      final int part = i < have.length ? parse(have[i]) : 0;
      if (part != parse(want[i])) {
        return part > parse(want[i]);
      }
    }
    return true;
  }

  private static int parse(String part) {
    // Only the leading digits count: "3rc1" gives 3 and "beta" gives 0.
    final String digits = part.replaceAll("\\D.*", "");
    return digits.isEmpty() ? 0 : Integer.parseInt(digits);
  }
}
