/*
 * Parses a build description from the update server into version data and a list of files to
 * download. read collects key-value lines into a map and file lines into a list. It then requires
 * build, version, majorVersion and minRequiredBuild, and turns each file line into a ControlEntry
 * whose URL joins the base URL, the build number and the path. Every parse problem surfaces as an
 * IOException.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The description of a build on the update server, as text lines "key: value":
 * <pre>
 * version: 4.6.4
 * build: 12
 * majorVersion: 4.6
 * minRequiredBuild: 10
 * file: &lt;sha1&gt; &lt;path&gt;     (one line per file of the build)
 * </pre>
 */
final class ControlFile {
  private final String version;
  private final String majorVersion;
  private final int build;
  private final int minRequiredBuild;
  /**
   * Kept in the order the file lines appear.
   */
  private final List<ControlEntry> entries;

  private ControlFile(String version, String majorVersion, int build, int minRequiredBuild, List<ControlEntry> entries) {
    this.version = version;
    this.majorVersion = majorVersion;
    this.build = build;
    this.minRequiredBuild = minRequiredBuild;
    this.entries = entries;
  }

  /**
   * Fails when a key is missing or a line is malformed.
   */
  @NotNull
  static ControlFile read(@NotNull InputStream in, @NotNull ControlFileOptions options) throws IOException {
    final Map<String, String> values = new HashMap<>();
    final List<String> files = new ArrayList<>();
    // The reader is not closed here; the caller owns the stream.
    final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (line.isBlank()) {
        continue;
      }
      // The separator is a colon followed by a space, and the key needs at least one character. A
      // line lacking ": ", or starting with it, fails.
      final int colon = line.indexOf(": ");
      if (colon <= 0) {
        throw new IOException("Malformed control file line '" + line + "'.");
      }
      final String key = line.substring(0, colon);
      if (key.equals("file")) {
        // File values are kept untrimmed and may repeat. Other keys are trimmed, and a repeated
        // key keeps its last value.
        files.add(line.substring(colon + 2));
      }
      else {
        values.put(key, line.substring(colon + 2).trim());
      }
    }
    // build is checked first because every download URL contains it.
    final int build = parseInt(value(values, "build"));
    final List<ControlEntry> entries = new ArrayList<>();
    for (String file : files) {
      // Only the first space splits the hash from the path, so paths may contain spaces: "<sha1>
      // docs/read me.txt" gives the path "docs/read me.txt".
      final int space = file.indexOf(' ');
      if (space <= 0) {
        throw new IOException("Malformed control file entry '" + file + "'.");
      }
      final String path = file.substring(space + 1);
      // Spaces become %20, and no other characters are escaped. A base B ending in a slash, build
      // 12 and path "a b.jar" resolve to B followed by "12/a%20b.jar". Without a trailing slash,
      // URL resolution replaces B's last segment.
      entries.add(new ControlEntry(path, file.substring(0, space), new URL(options.getBaseUrl(), build + "/" + path.replace(" ", "%20"))));
    }
    // version, majorVersion and minRequiredBuild are checked only after the entries are built, and
    // minRequiredBuild must parse as an integer too. Keys other than the four required ones are
    // stored but not used.
    return new ControlFile(value(values, "version"), value(values, "majorVersion"), build, parseInt(value(values, "minRequiredBuild")),
                           entries);
  }

  @NotNull
  String getVersion() {
    return version;
  }

  @NotNull
  String getMajorVersion() {
    return majorVersion;
  }

  int getBuild() {
    return build;
  }

  int getMinRequiredBuild() {
    return minRequiredBuild;
  }

  @NotNull
  List<ControlEntry> getEntries() {
    return entries;
  }

  private static String value(Map<String, String> values, String key) throws IOException {
    // Only an absent key fails; an empty value counts as present.
    final String value = values.get(key);
    if (value == null) {
      throw new IOException("The control file lacks '" + key + "'.");
    }
    return value;
  }

  private static int parseInt(String text) throws IOException {
    try {
      // Values were trimmed on reading, so " 12" parses as 12. "12a", an empty value or a number
      // beyond int range fails with "Not a number".
      return Integer.parseInt(text);
    }
    catch (NumberFormatException e) {
      throw new IOException("Not a number: '" + text + "'.");
    }
  }
}
