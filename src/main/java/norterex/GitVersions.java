/*
 * Finds a git executable's version by running it with --version, and caches one answer per
 * executable path for the life of the process. It also compares dotted version strings
 * numerically.
 */
package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The version of a git executable (asked once per executable) and version comparison.
 */
final class GitVersions {
  private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();
  private static final Pattern VERSION = Pattern.compile("(\\d+(\\.\\d+)*)");

  private GitVersions() {
  }

  /**
   * "2.39.2" for "git version 2.39.2"; "0" when it can't be told.
   */
  @NotNull
  static String of(@NotNull Runner runner) {
    // The key is the executable string, so a failed lookup caches "0" as well and is not asked
    // again.
    return VERSIONS.computeIfAbsent(runner.getExecutable(), exe -> {
      final Runner.Result result = new Runner(exe, runner.getWorkDir(), CommandListener.NONE).run("--version");
      // Only the first output line is searched, and empty output is matched as "", which finds
      // nothing and gives "0".
      final Matcher matcher = VERSION.matcher(result.getOutput().isEmpty() ? "" : result.getOutput().get(0));
      return result.isSuccess() && matcher.find() ? matcher.group(1) : "0";
    });
  }

  /**
   * Compares part by part, and a missing part of version counts as 0: "2.39" against "2.39.2"
   * reaches 0 < 2 and gives false, while "2.39.2" against "2.39" gives true. Both strings must be
   * dot-separated digits, as returned by of.
   */
  static boolean isAtLeast(@NotNull String version, @NotNull String minimum) {
    final String[] have = version.split("\\.");
    final String[] need = minimum.split("\\.");
    for (int i = 0; i < need.length; i++) {
      final int h = i < have.length ? Integer.parseInt(have[i]) : 0;
      final int n = Integer.parseInt(need[i]);
      if (h != n) {
        return h > n;
      }
    }
    return true;
  }
}
