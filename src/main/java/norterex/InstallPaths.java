package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Files and numbers that describe the installation on disk.
 */
public final class InstallPaths {

  /**
   * Runs of digits; the first run in a build resource is the build number.
   */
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
      // ISO-8859-1 maps every byte to a char, so any content decodes without error before the
      // digit search.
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
      // For example, "build=1234\n" gives 1234.
      return Integer.parseInt(matcher.group());
    }
    catch (NumberFormatException e) {
      // More digits than an int holds.
      return 0;
    }
  }

  /**
   * The folder of the fetched builds of a major version, with the schedule, fetch and upgrade files,
   * for example "~/.norterex/4.6/update-norterex".
   */
  @NotNull
  public static File getUpdateDirectory(@NotNull File dataDirectory, @NotNull String variant, @NotNull String majorVersion) {
    // Lower-casing with Locale.US keeps the folder name independent of the user's locale, e.g. of
    // the Turkish dotless i.
    return new File(new File(dataDirectory, majorVersion), "update-" + variant.toLowerCase(Locale.US));
  }

  /**
   * Names the build the next start runs.
   */
  @NotNull
  public static File getUpgradeFile(@NotNull File updateDirectory) {
    return new File(updateDirectory, "upgrade");
  }

  @NotNull
  public static File getOldUpgradeFile(@NotNull File updateDirectory) {
    return new File(updateDirectory, "upgrade.old");
  }

  public static void writeUpgradeFile(@NotNull File upgradeFile, int build) throws IOException {
    // Writes the number and a newline, e.g. "1234\n"; readCurrentBuild trims the newline off
    // again.
    Files.writeString(upgradeFile.toPath(), build + "\n", StandardCharsets.ISO_8859_1);
  }

  /**
   * The build the upgrade file names, or null without an upgrade file.
   */
  @Nullable
  public static Integer readCurrentBuild(@NotNull File updateDirectory) throws IOException {
    final File upgradeFile = getUpgradeFile(updateDirectory);
    if (!upgradeFile.isFile()) {
      return null;
    }
    final String text = Files.readString(upgradeFile.toPath(), StandardCharsets.ISO_8859_1).trim();
    try {
      return Integer.valueOf(text);
    }
    catch (NumberFormatException e) {
      // Unreadable content is an error, unlike a missing file, which means no fetched build is
      // current.
      throw new IOException(upgradeFile + " names no build: '" + text + "'.");
    }
  }

  /**
   * The folder of the running build: the fetched build the upgrade file names, else the folder the
   * program was installed to. Fails when the named build's folder is gone.
   */
  @NotNull
  public static File getBaseDirectory(@NotNull File updateDirectory) throws IOException {
    final Integer build = readCurrentBuild(updateDirectory);
    if (build == null) {
      return AppLocations.findApplicationRoot();
    }
    // Fetched builds live in folders named by their build number, e.g. "1234" inside the update
    // folder.
    final File dir = new File(updateDirectory, String.valueOf(build));
    if (!dir.isDirectory()) {
      throw new IOException("The folder " + dir + " of the current build is missing.");
    }
    return dir;
  }

  /**
   * The SHA-1 of the file's content in lower-case hex.
   */
  @NotNull
  public static String computeSha(@NotNull File file) throws IOException {
    try {
      final MessageDigest digest = MessageDigest.getInstance("SHA-1");
      try (InputStream in = new FileInputStream(file)) {
        final byte[] buffer = new byte[65536];
        // read returns -1 at end of stream; an empty file gives the SHA-1 of no data.
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
          digest.update(buffer, 0, read);
        }
      }
      final StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
        // b & 0xFF turns the signed byte into 0 to 255, so each byte gives exactly two digits; -1
        // gives "ff".
        hex.append(String.format("%02x", b & 0xFF));
      }
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e) {
      // SHA-1 is a required algorithm on every Java platform; this case is wrapped as an
      // IOException like read failures.
      throw new IOException(e);
    }
  }
}
