/*
 * Checks that importing a licence file that claims the commercial edition fails with
 * LicenseException, writes nothing into the settings folder and leaves the store non-commercial.
 * The startup modes then show that commercial use still asks for a licence and that no edition
 * leads to setup.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The licence check stays in force: no licence file that this build cannot verify makes it
 * commercial.
 */
class LicenseStoreTest {
  @TempDir
  File dir;

  @Test
  void commercialLicenseFileIsRefusedAndCommercialUseStillNeedsTheWizard() throws Exception {
    final File file = new File(dir, "offered");
    // The file lists plain fields only, nothing that this build can verify.
    Files.writeString(file.toPath(), "id=ABC-123\nedition=commercial\nuser=Someone\nupdatesUntil=2099-12-31\n");
    final LicenseStore store = LicenseStoreFactory.create(new File(dir, "defaults"), ReleaseInfo.getInstance());
    store.setTargetDir(new File(dir, "settings"));

    assertThrows(LicenseException.class, () -> store.importFrom(file));
    assertFalse(new File(dir, "settings/license").exists());
    assertFalse(store.getLicense().isCommercial());
    assertEquals(StartupMode.LICENSE_REQUIRED, store.getStartupMode(Edition.COMMERCIAL));
    assertEquals(StartupMode.SETUP, store.getStartupMode(null));
  }
}
