package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The settings the preferences dialog edits, over a copy of settings.xml's entries that
 * {@link DataStore#saveSettings} takes over when the dialog ends with OK.
 */
public final class ApplicationSettings {
  final Properties properties;

  ApplicationSettings(@NotNull Properties properties) {
    this.properties = properties;
  }

  @NotNull
  public GitExecutableSettings getGitExecutableSettings() {
    return new GitExecutableSettings(properties);
  }

  @NotNull
  public HgExecutableSettings getHgExecutableSettings() {
    return new HgExecutableSettings(properties);
  }
}
