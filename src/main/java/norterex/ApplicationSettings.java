package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The settings the preferences dialog edits, over a copy of settings.xml's entries that
 * {@link DataStore#saveSettings} takes over when the dialog ends with OK.
 */
public final class ApplicationSettings {
  private final Properties properties;
  private GeneralPreferences generalPreferences;

  ApplicationSettings(@NotNull Properties properties) {
    this.properties = properties;
  }

  /**
   * How projects open (section "project", shared with {@link ProjectSettings}).
   */
  @NotNull
  public GeneralPreferences getGeneralPreferences() {
    // Loaded once, on the first call. Later calls return the same object, so edits made through it
    // reach toProperties.
    if (generalPreferences == null) {
      generalPreferences = new GeneralPreferences();
      try {
        generalPreferences.load(new ConfigReader(properties, "project"));
      }
      catch (ConfigException e) {
        // A partly unreadable section is logged, not thrown. The dialog still gets the object as
        // load left it.
        Logs.getLog("norterex.settings").warn("Project settings partly unreadable: " + e.getMessage());
      }
    }
    return generalPreferences;
  }

  /**
   * The edited entries, the general preferences written in.
   */
  @NotNull
  Properties toProperties() {
    // If the general preferences were never asked for, nothing was edited, and the entries pass
    // through unchanged.
    if (generalPreferences != null) {
      generalPreferences.save(new ConfigWriter(properties, "project"));
    }
    return properties;
  }

  @NotNull
  public GitExecutableSettings getGitExecutableSettings() {
    // A new object on every call, over the same entries.
    return new GitExecutableSettings(properties);
  }

  @NotNull
  public HgExecutableSettings getHgExecutableSettings() {
    return new HgExecutableSettings(properties);
  }
}
