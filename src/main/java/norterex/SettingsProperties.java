package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The file norterex.properties in the settings root, over the defaults shipped with the program.
 * Once loaded, GlobalSettings answers from it.
 */
public final class SettingsProperties {
  private final File file;
  private final Properties properties = new Properties();

  public SettingsProperties(@NotNull File file) {
    this.file = file;
  }

  /**
   * A "settingsRoot" entry in the file moves the settings root to the folder it names.
   */
  public AppLocations applyTo(@NotNull AppLocations locations) {
    // The file is read into a separate Properties so the settings root is known before load()
    // fills the shared set. A missing file, or one without the entry, leaves the locations
    // unchanged.
    final Properties own = new Properties();
    read(own);
    final String settingsRoot = own.getProperty("settingsRoot");
    // A blank or whitespace-only entry counts as absent, and the value is trimmed before it
    // becomes a path.
    return settingsRoot == null || settingsRoot.trim().isEmpty() ? locations : locations.withSettingsRoot(new File(settingsRoot.trim()));
  }

  public void loadDefaults(@NotNull String resource) {
    try (InputStream in = Resources.open(getClass(), resource)) {
      properties.load(in);
    }
    catch (IOException e) {
      System.err.println("Could not read " + resource + ": " + e.getMessage());
    }
    // GlobalSettings gets the set even when the resource could not be read.
    GlobalSettings.setProperties(properties);
  }

  public void load() {
    // Keys from the file overwrite the same keys loaded earlier by loadDefaults.
    read(properties);
    GlobalSettings.setProperties(properties);
  }

  private void read(Properties target) {
    // A missing file is not an error; the target keeps what it has.
    if (!file.isFile()) {
      return;
    }
    try (InputStream in = new FileInputStream(file)) {
      target.load(in);
    }
    catch (IOException e) {
      System.err.println("Could not read " + file + ": " + e.getMessage());
    }
  }
}
