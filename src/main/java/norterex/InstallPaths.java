package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Files and numbers that describe the installation on disk.
 */
public final class InstallPaths {

  private static final Pattern NUMBER = Pattern.compile("\\d+");

  private InstallPaths() {
  }

  /**
   * Reads the build number from a resource holding it as text, either the bare number or a line
   * like "build=1234"; the first number in the resource counts.
   *
   * @return the build number, or 0 when the resource is missing, unreadable or holds no number
   */
  public static int readBuildNumber(@NotNull String resource) {
    final URL url = ResourceUtil.findResource(InstallPaths.class, resource);
    if (url == null) {
      return 0;
    }

    final String text;
    try (InputStream stream = url.openStream()) {
      text = new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1);
    }
    catch (IOException e) {
      return 0;
    }

    final Matcher matcher = NUMBER.matcher(text);
    if (!matcher.find()) {
      return 0;
    }
    try {
      return Integer.parseInt(matcher.group());
    }
    catch (NumberFormatException e) {
      // More digits than an int holds.
      return 0;
    }
  }
}
