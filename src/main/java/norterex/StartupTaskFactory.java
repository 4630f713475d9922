/*
 * Wizard runner that prepareContext uses when the license store says setup is needed. The fields
 * only hold the constructor arguments until createStartupTask builds the wizard in the GUI
 * thread's filter context. prepareContext checks the result of the inherited run to decide whether
 * startup may go on.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;

class StartupTaskFactory extends WizardRunner {
  final StartupMode startupMode;
  final AppLocations appRoot;
  final DataStore dataStore;
  final AppSettings settingsHolder;
  final UrlBuilder featureSet;
  final TaskQueue updateJob;
  final Installation productInfo;
  final Edition licenseType;
  final LicenseStore context;
  final NorteRexApp owner;

  StartupTaskFactory(final NorteRexApp owner, final StartupMode startupMode, final LicenseStore context, final AppLocations appRoot, final AppSettings settingsHolder, final DataStore dataStore, final UrlBuilder featureSet, final TaskQueue updateJob, final Installation productInfo, final Edition licenseType) {
    this.owner = owner;
    this.startupMode = startupMode;
    this.context = context;
    this.appRoot = appRoot;
    this.settingsHolder = settingsHolder;
    this.dataStore = dataStore;
    this.featureSet = featureSet;
    this.updateJob = updateJob;
    this.productInfo = productInfo;
    this.licenseType = licenseType;
  }

  @Override
  protected Wizard createStartupTask() {
    final FilterContext filterContext = GuiThread.getContextProvider().getContext();

    // Only StartupMode.SETUP selects SetupWizard, which also gets the project settings and the
    // task queue; every other mode goes to LicenseWizard together with that mode and the edition.
    final StartupWizard startupTask = startupMode == StartupMode.SETUP ? new SetupWizard(this.context, this.appRoot, this.settingsHolder, this.dataStore.getProjectSettings(), this.featureSet, this.updateJob, this.productInfo, filterContext) : new LicenseWizard(this.startupMode, this.context, this.licenseType, this.productInfo, this.featureSet, filterContext);

    if (startupTask == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    else {
      return startupTask;
    }
  }
}
