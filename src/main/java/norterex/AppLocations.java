package norterex;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * Where the program lies and where it keeps its settings: one settings root a major version, below
 * a base folder in the user's home.
 */
public final class AppLocations {
  private final File applicationRoot;
  private final File settingsRoot;

  private AppLocations(File applicationRoot, File settingsRoot) {
    this.applicationRoot = applicationRoot;
    this.settingsRoot = settingsRoot;
  }

  @NotNull
  public static File getDefaultBaseDir() {
    // Example: home /home/u gives /home/u/.norterex.
    return new File(System.getProperty("user.home"), ".norterex");
  }

  @NotNull
  public static AppLocations create(@NotNull String majorVersion, @NotNull File baseDir) {
    // One settings root per major version, e.g. baseDir/3 for major version "3".
    return new AppLocations(findApplicationRoot(), new File(baseDir, majorVersion));
  }

  AppLocations withSettingsRoot(@NotNull File root) {
    // Made absolute so settings lookups do not depend on the working directory.
    return new AppLocations(applicationRoot, root.getAbsoluteFile());
  }

  /**
   * The folder of the program's jar, or of its classes when it runs from a build.
   */
  @NotNull
  public File getApplicationRoot() {
    return applicationRoot;
  }

  /**
   * Default settings files that a new settings root starts with lie in the application root's
   * "default" folder.
   */
  @NotNull
  public File getDefaultsRoot() {
    return new File(applicationRoot, "default");
  }

  @NotNull
  public File getSettingsRoot() {
    return settingsRoot;
  }

  /**
   * The folder for the program's own working files, such as file-monitor trigger files.
   */
  @NotNull
  public File getAppDirectory() {
    return new File(settingsRoot, ".app");
  }

  static File findApplicationRoot() {
    try {
      final File location = new File(AppLocations.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      // A jar is a file, so its folder is used; a classes folder is used directly.
      return location.isFile() ? location.getParentFile() : location;
    }
    catch (URISyntaxException | SecurityException e) {
      // When the code location cannot be resolved, the current working directory stands in.
      return new File("").getAbsoluteFile();
    }
  }
}
