package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The non-GUI core of the application: preferences and the repository synchronizer.
 */
final class Core {

  private final AppPreferences preferences;
  /**
   * One synchronizer per core, the same one handed to every caller of getSynchronizer.
   */
  private final RepositorySynchronizer synchronizer = new RepositorySynchronizer();

  Core(@NotNull File settingsRoot) {
    this.preferences = new AppPreferences(settingsRoot);
  }

  @NotNull
  public AppPreferences getPreferences() {
    return preferences;
  }

  @NotNull
  public RepositorySynchronizer getSynchronizer() {
    return synchronizer;
  }
}
