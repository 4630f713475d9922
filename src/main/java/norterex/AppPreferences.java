package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application-wide preferences: the defaults of the repository root settings and the feedback
 * address.
 */
final class AppPreferences {

  /**
   * File in the settings root with the root-settings defaults, in the format of
   * .git/norterex.config (see RootSettingsFile).
   */
  static final String ROOT_DEFAULTS_FILE = "root-defaults.config";

  private static final Log LOG = Logs.getLog("norterex.preferences");

  private final RootSettingsPreferences rootSettingsPreferences;
  private final FeedbackPreferences feedbackPreferences;

  AppPreferences(@NotNull File settingsRoot) {
    // Read once, here; later edits of the file are not seen by this instance.
    this.rootSettingsPreferences = new RootSettingsPreferences(loadRootDefaults(new File(settingsRoot, ROOT_DEFAULTS_FILE)));
    // No setting gives null, which turns feedback off.
    this.feedbackPreferences = new FeedbackPreferences(GlobalSettings.getString("feedback.address", null));
  }

  @NotNull
  public RootSettingsPreferences getRootSettingsPreferences() {
    return rootSettingsPreferences;
  }

  @NotNull
  public FeedbackPreferences getFeedbackPreferences() {
    return feedbackPreferences;
  }

  /**
   * A missing or unreadable file gives empty defaults (the latter with a warning).
   */
  @NotNull
  private static RootSettings loadRootDefaults(@NotNull File file) {
    // A missing file is normal and gives empty defaults without a warning.
    if (!file.isFile()) {
      return new RootSettings();
    }
    final FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
    try {
      config.load();
    }
    catch (IOException | ConfigInvalidException e) {
      LOG.warn("Cannot read " + file + ": " + e.getMessage());
      return new RootSettings();
    }
    // Only reached after a successful load.
    return RootSettingsFile.read(config);
  }

  /**
   * What every repository root starts with.
   */
  static final class RootSettingsPreferences {
    private final RootSettings defaults;

    RootSettingsPreferences(@NotNull RootSettings defaults) {
      this.defaults = defaults;
    }

    /**
     * A copy; changing it does not change the preferences.
     */
    @NotNull
    public RootSettings getDefaults() {
      // Each call returns a fresh copy, so one caller's changes never reach another.
      return new RootSettings(defaults);
    }
  }

  /**
   * Where feedback goes: the setting "feedback.address" in norterex.properties.
   */
  static final class FeedbackPreferences {
    private final String address;

    FeedbackPreferences(@Nullable String address) {
      // Blank or whitespace-only becomes null; anything else is trimmed, e.g. "  x  " gives "x".
      this.address = address == null || address.trim().isEmpty() ? null : address.trim();
    }

    /**
     * Null when no address is set, which turns feedback off.
     */
    @Nullable
    public String getAddress() {
      return address;
    }
  }
}
