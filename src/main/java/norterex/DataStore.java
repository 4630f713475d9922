package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * The application's own settings files in the settings root, java.util.Properties XML files:
 * settings.xml (AppSettings, its Threading and the ProjectSettings), notices.xml
 * (NoticeSettings) and hosting.xml (the hosting accounts, without their secrets). A file that exists
 * but cannot be read is named in the load statistics and starts with defaults; save() then
 * overwrites it.
 */
public final class DataStore {

  public static final String SETTINGS_FILE = "settings.xml";
  public static final String NOTICES_FILE = "notices.xml";
  public static final String HOSTING_FILE = "hosting.xml";

  private final File settingsRoot;
  private final Properties settingsProperties;
  private final Properties noticeProperties;
  private final Properties hostingProperties;
  private final AppSettings settings;
  private final ProjectSettings projectSettings;
  private final NoticeSettings noticeSettings;
  private final Log log = Logs.getLog("norterex.settings");

  /**
   * @param loadStats gets the names of the files that failed to load
   */
  public DataStore(@NotNull Set loadStats, @NotNull AppLocations locations) {
    // Set first, as load resolves the file names against it.
    this.settingsRoot = locations.getSettingsRoot();
    this.settingsProperties = load(SETTINGS_FILE, loadStats);
    this.noticeProperties = load(NOTICES_FILE, loadStats);
    this.hostingProperties = load(HOSTING_FILE, loadStats);
    this.settings = new AppSettings(settingsProperties);
    this.projectSettings = new ProjectSettings(settingsProperties);
    this.noticeSettings = new NoticeSettings(noticeProperties);
    // Passes the same object, not a copy, that save later writes.
    GlobalSettings.setStoredSettings(settingsProperties);
  }

  /**
   * The recently used values (section "recent" of settings.xml).
   */
  @NotNull
  public synchronized RecentValues getRecentValues() {
    final RecentValues values = new RecentValues();
    try {
      // The exception is only logged; the values are returned as load left them.
      values.load(new ConfigReader(settingsProperties, "recent"));
    }
    catch (ConfigException e) {
      log.warn("Recent values partly unreadable: " + e.getMessage());
    }
    return values;
  }

  public synchronized void saveRecentValues(@NotNull RecentValues values) {
    // Saves all three files, not only settings.xml.
    values.save(new ConfigWriter(settingsProperties, "recent"));
    save();
  }

  /**
   * A copy of settings.xml's entries, for the preferences dialog to edit.
   */
  @NotNull
  public Properties copySettings() {
    final Properties copy = new Properties();
    // Edits to the copy do not touch the live settings until saveSettings.
    copy.putAll(settingsProperties);
    return copy;
  }

  /**
   * Takes over the entries edited in the preferences dialog and saves them.
   */
  public void saveSettings(@NotNull Properties edited) {
    // Locked on the Properties itself, as sorted copies under the same lock, so a save never
    // writes a half-replaced set.
    synchronized (settingsProperties) {
      // Cleared first so keys removed in the dialog disappear from the file too.
      settingsProperties.clear();
      settingsProperties.putAll(edited);
    }
    save();
  }

  /**
   * The entries of hosting.xml, which {@link #save} writes; the preferences dialog's copy of
   * settings.xml does not hold them.
   */
  @NotNull
  public Properties getHostingProperties() {
    return hostingProperties;
  }

  @NotNull
  public AppSettings getSettings() {
    return settings;
  }

  @NotNull
  public ProjectSettings getProjectSettings() {
    return projectSettings;
  }

  @NotNull
  public NoticeSettings getNoticeSettings() {
    return noticeSettings;
  }

  /**
   * Writes all files, each through a temporary file that then replaces it. A failure is logged;
   * the settings stay in memory.
   */
  public synchronized void save() {
    // Without the directory nothing is written; the in-memory settings stay unchanged.
    if (!settingsRoot.isDirectory() && !settingsRoot.mkdirs()) {
      log.warn("Could not create settings directory " + settingsRoot);
      return;
    }
    store(settingsProperties, SETTINGS_FILE);
    store(noticeProperties, NOTICES_FILE);
    store(hostingProperties, HOSTING_FILE);
  }

  @SuppressWarnings("unchecked")
  private Properties load(String name, Set loadStats) {
    final Properties properties = new Properties();
    final File file = new File(settingsRoot, name);
    // A missing file is no failure: it starts empty and is not added to loadStats.
    if (!file.isFile()) {
      return properties;
    }
    try (InputStream stream = new FileInputStream(file)) {
      properties.loadFromXML(stream);
    }
    catch (IOException | IllegalArgumentException e) {
      log.warn("Could not load " + file + ": " + e.getMessage());
      // Entries read before the error are dropped, so a broken file starts wholly from defaults.
      properties.clear();
      loadStats.add(name);
    }
    return properties;
  }

  private void store(Properties properties, String name) {
    final File file = new File(settingsRoot, name);
    final File temp = new File(settingsRoot, name + ".tmp");
    try {
      try (OutputStream stream = new FileOutputStream(temp)) {
        // Written to the temporary file first, so a failed write leaves the previous file in
        // place.
        sorted(properties).storeToXML(stream, null, "UTF-8");
      }
      Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      log.warn("Could not save " + file + ": " + e.getMessage());
      // Removes a partly written temporary file.
      temp.delete();
    }
  }

  /**
   * A copy that writes its entries sorted by key, so saved files do not change by chance.
   */
  private static Properties sorted(Properties properties) {
    final TreeMap<Object, Object> entries;
    // Copied under the lock that saveSettings holds while replacing entries.
    synchronized (properties) {
      // Keys must be mutually comparable; String keys are ordered by code point.
      entries = new TreeMap<>(properties);
    }
    final Properties copy = new Properties() {
      @Override
      public Set<Map.Entry<Object, Object>> entrySet() {
        return entries.entrySet();
      }
    };
    copy.putAll(entries);
    return copy;
  }
}
