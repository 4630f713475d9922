package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The license of this installation: the file "license" in the settings root, else the one in the
 * defaults root, else none. It decides whether the setup or license wizard must run.
 * <p>
 * A license file must be well-formed (see {@link LicenseProperties}; id, edition and user are
 * required). A commercial one must name this product if it names one and cover this version by its
 * updatesUntil date; as this build cannot verify the vendor's signature, it is then still refused.
 */
public final class LicenseStore implements LicenseImporter {

  /**
   * The same name is used in the settings directory and in the defaults root; LicenseSource uses
   * it too.
   */
  static final String LICENSE_FILE = "license";

  /**
   * A key starts with a letter or digit, followed by letters, digits or hyphens: "AB12-CD" passes,
   * while "-AB" and "AB_1" fail.
   */
  private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9][A-Za-z0-9-]*");

  private final File defaultsRoot;
  private final ReleaseInfo releaseInfo;
  private final Log log = Logs.getLog("norterex.license");

  /**
   * Each of these is replaced as a whole, and volatile makes the new value visible to other
   * threads.
   */
  private volatile File targetDir;
  @NotNull
  private volatile License license = License.none();
  private volatile String problem;
  private volatile Edition selectedEdition;

  LicenseStore(@Nullable File defaultsRoot, @NotNull ReleaseInfo releaseInfo) {
    this.defaultsRoot = defaultsRoot;
    this.releaseInfo = releaseInfo;
    // targetDir is still null here, so until setTargetDir is called only the defaults root is
    // read.
    reload();
  }

  @Override
  public void setTargetDir(File dir) {
    this.targetDir = dir;
    // Reads again, because a license in the new directory takes precedence over the one in the
    // defaults root.
    reload();
  }

  @Override
  public boolean canImport(File file) {
    if (file == null || !file.isFile()) {
      return false;
    }
    try {
      // Only well-formedness is checked here, so a commercial file that fails validation still
      // passes.
      checkWellFormed(LicenseProperties.read(file));
      return true;
    }
    catch (IOException | LicenseException e) {
      return false;
    }
  }

  /**
   * Reads and validates a license file without importing it.
   *
   * @throws LicenseException when it is malformed, or says it is commercial but fails the checks
   */
  @NotNull
  public License inspect(@NotNull File file) throws IOException, LicenseException {
    return validate(LicenseProperties.read(file));
  }

  @Override
  public void importFrom(File file) throws IOException, LicenseException {
    // Validated first, so a refused file is neither copied nor made current.
    final License imported = inspect(file);

    final File dir = targetDir;
    if (dir == null) {
      // Importing requires setTargetDir to have been called first.
      throw new IllegalStateException("no settings directory set");
    }
    // Creates the settings directory on the first import; failing to create it gives an
    // IOException.
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("Could not create directory " + dir);
    }
    final File target = new File(dir, LICENSE_FILE);
    // Importing the file that is already in place skips the copy; canonical paths also match links
    // and relative paths.
    if (!target.getCanonicalFile().equals(file.getCanonicalFile())) {
      Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // The current license changes only after the copy has succeeded.
    license = imported;
    problem = null;
    log.info("Imported license file " + file);
  }

  /**
   * Never null: without a usable license file this is {@link License#none()}.
   */
  @NotNull
  public License getLicense() {
    return license;
  }

  /**
   * @return the key of the current license, or null when there is none
   */
  @Nullable
  public String getLicenseId() {
    return license.getKey();
  }

  /**
   * Why the license file found is not a (commercial) license, or null.
   */
  @Nullable
  public String getProblem() {
    return problem;
  }

  /**
   * Records the edition the user chose in a wizard of this session; it takes the place of the
   * edition given to getStartupMode.
   */
  public void selectEdition(@NotNull Edition edition) {
    this.selectedEdition = edition;
  }

  /**
   * SETUP while no edition is chosen; LICENSE_REQUIRED for commercial use without a valid
   * commercial license; otherwise the mode the program runs in.
   */
  @NotNull
  public StartupMode getStartupMode(@Nullable Edition edition) {
    // An edition chosen in this session overrides the one passed in.
    final Edition chosen = selectedEdition != null ? selectedEdition : edition;
    if (chosen == null) {
      return StartupMode.SETUP;
    }
    // A commercial license wins over any chosen edition.
    if (license.isCommercial()) {
      return StartupMode.COMMERCIAL;
    }
    return chosen == Edition.COMMERCIAL ? StartupMode.LICENSE_REQUIRED : StartupMode.NON_COMMERCIAL;
  }

  /**
   * Reads the license file of the target directory, or else of the defaults root. A file that is
   * well-formed but fails the commercial checks is kept as a non-commercial license, so its key
   * stays known (for example for buying an update).
   */
  private void reload() {
    License loaded = License.none();
    String reason = null;

    final File file = findLicenseFile();
    if (file != null) {
      try {
        final LicenseProperties properties = LicenseProperties.read(file);
        checkWellFormed(properties);
        try {
          loaded = validate(properties);
        }
        catch (LicenseException e) {
          // Well-formed but not accepted: the file is kept without the commercial flag, so its key
          // stays available, and the reason goes to getProblem.
          loaded = new License(properties, false);
          reason = e.getMessage();
        }
      }
      catch (IOException | LicenseException e) {
        // Unreadable or malformed: the license stays none, and the reason goes to getProblem.
        reason = e.getMessage();
      }
      if (reason != null) {
        log.warn("License file " + file + ": " + reason);
      }
    }

    // Both fields are replaced on every reload, so a vanished file resets them to none and null.
    license = loaded;
    problem = reason;
  }

  @Nullable
  private File findLicenseFile() {
    final File dir = targetDir;
    // The settings directory wins over the defaults root.
    if (dir != null && new File(dir, LICENSE_FILE).isFile()) {
      return new File(dir, LICENSE_FILE);
    }
    if (defaultsRoot != null && new File(defaultsRoot, LICENSE_FILE).isFile()) {
      return new File(defaultsRoot, LICENSE_FILE);
    }
    return null;
  }

  private static void checkWellFormed(@NotNull LicenseProperties properties) throws LicenseException {
    final String id = properties.get(LicenseProperties.ID);
    if (id == null || !KEY_PATTERN.matcher(id).matches()) {
      throw new LicenseException("The file is no license file: it has no valid '" + LicenseProperties.ID + "'.");
    }
    final String edition = properties.get(LicenseProperties.EDITION);
    // The match is exact and case-sensitive, so "Commercial" is refused.
    if (!LicenseProperties.EDITION_COMMERCIAL.equals(edition) && !LicenseProperties.EDITION_NON_COMMERCIAL.equals(edition)) {
      throw new LicenseException("The file is no license file: its '" + LicenseProperties.EDITION + "' is neither '"
                                 + LicenseProperties.EDITION_COMMERCIAL + "' nor '" + LicenseProperties.EDITION_NON_COMMERCIAL + "'.");
    }
    // A blank user counts as missing, because read drops empty values.
    if (properties.get(LicenseProperties.USER) == null) {
      throw new LicenseException("The file is no license file: it names no '" + LicenseProperties.USER + "'.");
    }
  }

  /**
   * Full check of a license file; a commercial license must also be for this product and cover
   * this version's release date.
   */
  @NotNull
  private License validate(@NotNull LicenseProperties properties) throws LicenseException {
    checkWellFormed(properties);
    // Anything not commercial is the non-commercial edition, which is accepted without further
    // checks.
    if (!LicenseProperties.EDITION_COMMERCIAL.equals(properties.get(LicenseProperties.EDITION))) {
      return new License(properties, false);
    }

    final String product = properties.get(LicenseProperties.PRODUCT);
    final String name = AppInfo.getName();
    // The comparison ignores case, and it is skipped when either name is missing.
    if (product != null && name != null && !product.equalsIgnoreCase(name)) {
      throw new LicenseException("The license is for '" + product + "', not for " + name + ".");
    }

    final String updatesUntil = properties.get(LicenseProperties.UPDATES_UNTIL);
    if (updatesUntil == null) {
      throw new LicenseException("The commercial license does not say until when it covers updates ('"
                                 + LicenseProperties.UPDATES_UNTIL + "').");
    }
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // Strict parsing: an impossible day, such as the 30th of February, is refused instead of
    // rolled over into the next month.
    format.setLenient(false);
    final Date lastDay;
    try {
      lastDay = format.parse(updatesUntil);
    }
    catch (ParseException e) {
      throw new LicenseException("The license's '" + LicenseProperties.UPDATES_UNTIL + "' is no date (yyyy-MM-dd): " + updatesUntil);
    }
    // The license covers versions released up to the end of its last day.
    final Date released = releaseInfo.getStartDate();
    // lastDay is midnight at the start of that day in the default time zone; adding one day lets a
    // release at any time on the last day pass, while one at the next midnight fails.
    if (!released.before(new Date(lastDay.getTime() + TimeUnit.DAYS.toMillis(1)))) {
      throw new LicenseException("The license covers versions released until " + updatesUntil
                                 + ", but this version was released on " + format.format(released)
                                 + ". Please purchase an update of your license.");
    }
    // Nothing here can verify the vendor's signature of a commercial license, so none is accepted.
    throw new LicenseException("The commercial license could not be verified.");
  }
}
