package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's settings and hosting providers, as the preferences dialog edits them.
 */
public final class Services {
  private final AppContext app;

  Services(@NotNull AppContext app) {
    this.app = app;
  }

  @NotNull
  public HostingProviders getHostingProviders() {
    return app.getHostingProviders();
  }

  /**
   * A copy of the settings, for editing.
   */
  @NotNull
  public ApplicationSettings getSettings() {
    // A new object per call, so edits stay local until handed to the saver.
    return new ApplicationSettings(app.getDataStore().copySettings());
  }

  @NotNull
  public SettingsSaver getSettingsSaver() {
    // Takes only ApplicationSettings; any other type fails with ClassCastException.
    return settings -> app.getDataStore().saveSettings(((ApplicationSettings)settings).toProperties());
  }
}
