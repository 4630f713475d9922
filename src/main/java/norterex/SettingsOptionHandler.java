package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the settings from settings.xml to the command-line handlers that run before the GUI
 * starts. The file is read on first use; a file that cannot be read is reported on stderr and the
 * defaults are used instead.
 */
public final class SettingsOptionHandler implements SettingsProvider {
  private final ToolBase tool;
  private final File settingsFile;
  private GitSettings settings;

  public SettingsOptionHandler(@NotNull ToolBase tool, @NotNull File settingsFile) {
    this.tool = tool;
    this.settingsFile = settingsFile;
  }

  @NotNull
  public File getSettingsFile() {
    return settingsFile;
  }

  @NotNull
  @Override
  public synchronized Object getSettings() {
    if (settings == null) {
      try {
        settings = GitSettings.load(settingsFile);
      }
      catch (IOException e) {
        System.err.println(tool.getName() + ": " + e.getMessage() + " - using the default settings");
        // After a failure the defaults are kept and the file is not read again.
        settings = GitSettings.createDefault();
      }
    }
    return settings;
  }
}
