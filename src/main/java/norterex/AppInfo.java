package norterex;

import java.io.File;

/**
 * The program's names and addresses, set once at start.
 */
public final class AppInfo {
  /**
   * All fields stay null until init runs.
   */
  private static String shortName;
  private static String name;
  private static String supportEmail;
  private static String salesEmail;
  private static String vendor;
  private static File dataDirectory;

  private AppInfo() {
  }

  public static void init(String shortName, String name, String supportEmail, String salesEmail, String vendor) {
    AppInfo.shortName = shortName;
    AppInfo.name = name;
    AppInfo.supportEmail = supportEmail;
    AppInfo.salesEmail = salesEmail;
    AppInfo.vendor = vendor;
  }

  public static String getName() {
    return name;
  }

  public static String getSupportEmail() {
    return supportEmail;
  }

  /**
   * The folder above the settings folders of the major versions; by default ~/.norterex.
   */
  public static File getDataDirectory() {
    // Setting null reverts to the default base folder.
    return dataDirectory != null ? dataDirectory : AppLocations.getDefaultBaseDir();
  }

  public static void setDataDirectory(File dataDirectory) {
    AppInfo.dataDirectory = dataDirectory;
  }

  /**
   * The product, as its update folder names it.
   */
  public static String getVariant() {
    // The short name given to init.
    return shortName;
  }
}
