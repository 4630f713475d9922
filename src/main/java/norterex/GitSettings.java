package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;


import org.jetbrains.annotations.NotNull;

/**
 * The Git part of the program settings (settings.xml in the settings root).
 * <p>
 * The Git executable is the entry "git.executable"; without a file or that entry, "git" from the
 * PATH is used.
 */
public final class GitSettings {
  public static final String DEFAULT_GIT_EXECUTABLE = "git";

  private final Core core;

  public GitSettings(@NotNull Core core) {
    this.core = core;
  }

  /**
   * Settings with every value at its default.
   */
  @NotNull
  public static GitSettings createDefault() {
    return new GitSettings(new Core(DEFAULT_GIT_EXECUTABLE));
  }

  /**
   * Reads the settings from the XML properties file that DataStore keeps. A missing file gives the
   * defaults.
   *
   * @throws IOException when the file exists but cannot be read or parsed
   */
  @NotNull
  public static GitSettings load(@NotNull File settingsFile) throws IOException {
    // No file at all gives the defaults without an error.
    if (!settingsFile.isFile()) {
      return createDefault();
    }
    final Properties properties = new Properties();
    // The stream is closed even when parsing fails; a malformed file is an
    // InvalidPropertiesFormatException, an IOException.
    try (InputStream in = new FileInputStream(settingsFile)) {
      properties.loadFromXML(in);
    }
    // A blank or whitespace-only entry counts as missing: "  " gives "git".
    final String executable = properties.getProperty("git.executable", "").trim();
    return new GitSettings(new Core(executable.isEmpty() ? DEFAULT_GIT_EXECUTABLE : executable));
  }

  @NotNull
  public Core getCore() {
    return core;
  }

  /**
   * Settings every Git operation needs.
   */
  public static final class Core {
    private final String gitExecutable;

    /**
     * Not checked: any string, even an empty one, is kept as given.
     */
    public Core(@NotNull String gitExecutable) {
      this.gitExecutable = gitExecutable;
    }

    /**
     * The path of the Git executable, or "git" to take it from the PATH.
     */
    @NotNull
    public String getGitExecutable() {
      return gitExecutable;
    }
  }
}
