package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the license store at start-up, before the settings directory is known; the store gets
 * it through setTargetDir.
 */
public final class LicenseStoreFactory {

  /**
   * Holds only the static create method, so it is never instantiated.
   */
  private LicenseStoreFactory() {
  }

  /**
   * @param defaultsRoot the installation's folder of default settings; a "license" file there is
   *                     used while the settings root has none
   */
  @NotNull
  public static LicenseStore create(File defaultsRoot, @NotNull ReleaseInfo releaseInfo) {
    return new LicenseStore(defaultsRoot, releaseInfo);
  }
}
