package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs when an edition was chosen before, but the license does not fit it (commercial use
 * without a valid commercial license): only the license page. Choosing non-commercial use here
 * holds for this session; the stored edition stays, so the wizard comes again on the next start.
 */
final class LicenseWizard extends StartupWizard {

  private final StartupMode startupMode;

  LicenseWizard(@NotNull StartupMode startupMode, @NotNull LicenseStore licenseStore, @Nullable Edition edition,
                @NotNull Installation installation, @NotNull UrlBuilder urlBuilder, @Nullable FilterContext context) {
    // introduction is static because it runs inside the super call, before the startupMode field
    // is assigned.
    super(AppInfo.getName() + " " + installation.getDisplayedVersion() + " License", licenseStore, edition,
          introduction(startupMode), urlBuilder, context);
    this.startupMode = startupMode;
  }

  @Override
  protected void finish(@NotNull Edition edition) {
    Logs.getLog("norterex.license").info("License wizard (" + startupMode + ") finished with edition " + edition.getId());
  }

  private static String introduction(StartupMode startupMode) {
    // Only LICENSE_REQUIRED asks for a license file; every other mode gets the general question
    // about how the app will be used.
    if (startupMode == StartupMode.LICENSE_REQUIRED) {
      return "You have chosen commercial use, but no valid commercial license was found for this version of "
             + AppInfo.getName() + ". Please select your license file.";
    }
    return "Please choose how you are going to use " + AppInfo.getName() + ".";
  }
}
