package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Installs the license source for the GUI; NorteRexApp runs it on the GUI thread (GuiThread.invokeAndWait).
 */
final class LicenseSourceSetup implements Runnable {
  final NorteRexApp owner;
  final LicenseSource licenseSource;

  LicenseSourceSetup(final NorteRexApp owner, @NotNull final LicenseSource licenseSource) {
    this.owner = owner;
    this.licenseSource = licenseSource;
  }

  @Override
  public void run() {
    // Replaces any source installed before; the last install wins.
    LicenseSource.install(licenseSource);
  }
}
