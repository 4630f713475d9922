package norterex;

import java.io.File;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git executable in the settings (entry "git.executable" of settings.xml); "git" from the PATH
 * unless set.
 */
public class GitExecutableSettings {
  private final Properties properties;
  private final String key;
  private final String defaultCommand;

  GitExecutableSettings(@NotNull Properties properties) {
    this(properties, "git.executable", GitSettings.DEFAULT_GIT_EXECUTABLE);
  }

  GitExecutableSettings(@NotNull Properties properties, @NotNull String key, @NotNull String defaultCommand) {
    this.properties = properties;
    this.key = key;
    this.defaultCommand = defaultCommand;
  }

  @NotNull
  public File getExecutable() {
    // A bare command name stays a relative File, so it is found on the PATH rather than in a
    // directory.
    return new File(properties.getProperty(key, defaultCommand));
  }

  /**
   * Null goes back to the command from the PATH.
   */
  public void setExecutable(@Nullable File executable) {
    if (executable == null) {
      // Removing the entry, rather than storing the default, lets getExecutable fall back to the
      // default command.
      properties.remove(key);
    }
    else {
      properties.setProperty(key, executable.getPath());
    }
  }
}
