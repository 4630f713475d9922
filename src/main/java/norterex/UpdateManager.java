/*
 * Drives the update workflow through small files in the update directory of the installed major
 * version. scheduleUpdate writes a 'schedule' file holding the control file URL and a start time.
 * fetchUpdate later reads that file, waits through DelayedFetch if the time lies ahead, then
 * downloads and checks the control file, creates a directory named after the build, and records
 * that build in a 'fetch' file. resumeFetch turns the fetch file into a running BuildFetcher,
 * keeping one active fetcher and cancelling any previous one. The fetcher then calls back
 * applyUpdate, which writes the upgrade file, or discardBuild, which deletes the build directory.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syntevo.q.gui.Platform;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Responsible for fetching updates per background thread (in {@link BuildFetcher}) and applying
 * them to the installation-directory.
 *
 * @see BuildFetcher
 *
 */
class UpdateManager {
  private static final Log log = Logs.getLog("q.application.update");
  /**
   * Number of non-current build directories that cleanupOldBuilds keeps; read once when the class
   * loads.
   */
  private static final int oldBuildsToPreserve = GlobalSettings.getInt("updateCheck.oldBuildsToPreserve",
                                                              1, Integer.MAX_VALUE, 2);

  @NotNull
  private final Installation installation;
  @NotNull
  private final NetworkSettings settings;
  @NotNull
  final TaskQueue scheduler;
  @NotNull
  private final ControlFileOptions controlSettings;

  /**
   * Only assigned in resumeFetch, under this object's lock.
   */
  private BuildFetcher activeFetch;


  public UpdateManager(@NotNull Installation installation, @NotNull NetworkSettings settings,
                       @NotNull TaskQueue scheduler, @NotNull ControlFileOptions controlSettings) {
    this.installation = installation;
    this.settings = settings;
    this.scheduler = scheduler;
    this.controlSettings = controlSettings;
  }

  /**
   * Records an announced update without fetching it. Returns false only when an I/O error occurs,
   * which is logged.
   */
  synchronized public boolean scheduleUpdate(@NotNull ScheduledUpdate update) {
    try {
      final File instDir = InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion());
      if (!instDir.isDirectory()) {
        FileUtils.mkdirs(instDir);
      }

      // Random delay in milliseconds below delaySeconds * 1000; e.g. delaySeconds 600 gives a
      // start between now and ten minutes later.
      int delay = (int) (Math.random() * update.getDelaySeconds() * 1000);
      long time = System.currentTimeMillis() + delay;

      final File scheduleFile = getScheduleFile();
      // An earlier time already scheduled wins, so repeated announcements never push the fetch
      // later; the URL, however, is replaced by the newest one.
      if (scheduleFile.isFile()) {
        List<String> lines = readLines(scheduleFile, 2);
        final long scheduledTime = parseNumber(lines.get(1));
        time = Math.min(scheduledTime, time);
      }

      writeLines(getScheduleFile(), update.getUrl().toExternalForm(), String.valueOf(time));

      return true;
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      return false;
    }
  }

  /**
   * Returns true when a fetch is running, resumed or postponed, or when nothing is scheduled.
   * Returns false when the scheduled control file could not be used. Must be called on the queue
   * thread. DelayedFetchRunner calls it again with ignorePause false once a postponement ends.
   */
  synchronized public boolean fetchUpdate(boolean ignorePause, @NotNull AuthCredentials credentials, @NotNull UpdateListener listener,
                                          @Nullable FilterContext filterContext) {
    Platform.assertQueueThread();

    // A fetch file left by an earlier run takes precedence; in that case the schedule file stays
    // for a later call.
    if (resumeFetch(listener, credentials)) {
      log.info("Fetch resumed.");
      return true;
    }

    final File scheduleFile = getScheduleFile();
    if (!scheduleFile.isFile()) {
      log.info("No version configured for fetching.");
      return true;
    }

    try {
      final List<String> lines = readLines(scheduleFile, 2);
      final URL url = new URL(lines.get(0));
      if (!ignorePause) {
        // Did we get delayed?
        long time = parseNumber(lines.get(1));
        final long now = System.currentTimeMillis();
        // Example: a stored time 30000 ms ahead starts a DelayedFetch with delay 30000. When this
        // method runs again the time has passed, and the download proceeds.
        if (time > now) {
          DelayedTask fetch = new DelayedFetch(this, false, credentials, listener, filterContext);
          fetch.setDelay(time - now);
          fetch.start();
          return true;
        }
      }

      // The schedule file is deleted whether the build is rejected, fails to download or succeeds,
      // so each announcement leads to at most one control file download.
      if (!downloadBuild(url, credentials, listener, filterContext)) {
        deleteFileQuietly(scheduleFile);
        return false;
      }
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      deleteFileQuietly(scheduleFile);
      return false;
    }

    deleteFileQuietly(scheduleFile);

    // Starts the BuildFetcher for the fetch file that downloadBuild has just written.
    resumeFetch(listener, credentials);
    return true;
  }

  /**
   * Called by BuildFetcher on its own thread once no entry failed. The build is activated by
   * writing its number into the upgrade file. The previous upgrade file is copied aside first and
   * deleted only after the write succeeds.
   */
  void applyUpdate(@NotNull ControlFile controlFile, @NotNull UpdateListener listener) {
    final File instDir = InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion());
    final File upgradeFile = InstallPaths.getUpgradeFile(instDir);
    final File oldUpgradeFile = InstallPaths.getOldUpgradeFile(instDir);

    // 1) back up current upgrade file
    final String fullErrorMessage = "Your " + AppInfo.getName() + " installation could not be updated.";
    final String howToContinue = "If this problem persists after restarting, please completely uninstall " + AppInfo.getName() +
                                 " and download and install the latest version from the website.";
    try {
      if (upgradeFile.isFile())
        FileUtils.copy(upgradeFile, oldUpgradeFile);
    } catch (IOException err) {
      log.error(err.getMessage(), err);
      listener.onFailure(UpdateResult.INSTALLATION_COULD_NOT_BE_UPDATED, fullErrorMessage, howToContinue);
      return;
    }

    // 2) activate new build
    final int build = controlFile.getBuild();
    try {
      InstallPaths.writeUpgradeFile(upgradeFile, build);
    } catch (IOException e) {
      // not much we can do here
      log.error(e.getMessage(), e);
      // A partly written upgrade file is removed; the copy in oldUpgradeFile is kept.
      deleteFileQuietly(upgradeFile);
      listener.onFailure(UpdateResult.INSTALLATION_COULD_NOT_BE_UPDATED, fullErrorMessage, howToContinue);
      return;
    }

    // 3) done
    deleteFileQuietly(getFetchFile());
    deleteFileQuietly(oldUpgradeFile);

    final String versionText = controlFile.getVersion();
    log.info("Upgrade to version " + versionText + "(build " + build + ") successful.");
    listener.onUpgraded(versionText, build);
  }

  /**
   * Deletes the files of a build as listed in its .control file and then removes the fetch file;
   * errors are only logged.
   */
  void discardBuild(File targetDir) {
    // Not much we can do here.
    try {
      deleteBuildDirectory(targetDir, controlSettings);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
    deleteFileQuietly(getFetchFile());
  }

  private boolean downloadBuild(@NotNull URL url, @NotNull AuthCredentials authCredentials, @NotNull UpdateListener listener,
                                @Nullable FilterContext filterContext) throws IOException {
    byte[] data;

    // Fetch file from URL
    try {
      // The control file is downloaded without a cancel check, and CancelledException is wrapped
      // so the caller sees only IOException.
      data = fetchControlFile(authCredentials, settings, url, filterContext);
    } catch (CancelledException err) {
      throw new IOException(err);
    }

    final ControlFile controlFile = ControlFile.read(new ByteArrayInputStream(data), controlSettings);
    final int candidateBuild = controlFile.getBuild();

    // An identical build is skipped silently, while an older one is reported to the listener as
    // NO_NEWER_BUILD. For example, with build 120 installed, candidate 118 is reported and
    // candidate 120 is only logged.
    if (controlFile.getBuild() <= installation.getBuild()) {
      if (controlFile.getBuild() < installation.getBuild()) {
        log.warn("Won't fetch obsolete build " + candidateBuild + ".");

        final String errorMessage = "The latest update won't be fetched.";
        final String description = "The local build (" + installation.getBuild() + ") is more recent than the latest update (" + controlFile.getBuild() + ").";
        listener.onFailure(UpdateResult.NO_NEWER_BUILD, errorMessage, description);
      } else {
        log.warn("Won't fetch identical build.");
      }
      return false;
    }
    // Major version and minimum build are checked before anything is written, so a rejected build
    // leaves no directory behind.
    if (!Compare.areEqual(controlFile.getMajorVersion(), installation.getMajorVersion())) {
      log.warn("Build " + candidateBuild + " which belongs to a different major version (" + controlFile.getMajorVersion() + ")");

      final String errorMessage = "The latest update can't be fetched.";
      final String description = "Build " + candidateBuild + " belongs to a different major version (" +
                                 controlFile.getMajorVersion() + "). Please get the latest build from the website and install manually.";
      listener.onFailure(UpdateResult.MAJOR_VERSION_MISMATCH, errorMessage, description);
      return false;
    } else if (installation.getBuild() < controlFile.getMinRequiredBuild()) {
      log.warn("Build " + candidateBuild + " requires at least minimum build " + controlFile.getMinRequiredBuild() +
             " in order to be applied.");

      final String errorMessage = "The latest update can't be fetched.";
      final String description = "Build " + candidateBuild + " requires at least local build " +
                                 controlFile.getMinRequiredBuild() + " in order to be applied. Please get the latest build from " +
                                 "the website and install manually.";
      listener.onFailure(UpdateResult.MIN_REQUIRED_VERSION_NOT_MET, errorMessage, description);
      return false;
    }

    // 2) Create fetch directory
    final File fetchDir = new File(InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion()), String.valueOf(candidateBuild));

    // An existing directory is taken as an earlier, unfinished fetch, which the fetch file names
    // again.
    if (fetchDir.isDirectory()) {
      log.warn("Directory " + fetchDir + " already exists.");
      // The control file already in that directory is kept, not overwritten with the new download.
      writeLines(getFetchFile(), String.valueOf(candidateBuild));
      return true;
    }

    FileUtils.mkdirs(fetchDir);

    // 3) write control-file to fetch directory
    final FileOutputStream out = new FileOutputStream(getControlFile(fetchDir));
    try {
      out.write(data);
    } finally {
      out.close();
    }

    // 4) Remember the build to fetch
    writeLines(getFetchFile(), String.valueOf(candidateBuild));
    return true;
  }

  /**
   * Returns true when a fetcher for the build named in the fetch file is running or has just been
   * started. False means nothing could be resumed, and fetchUpdate then looks at the schedule
   * file. Invalid fetch state is cleaned up on the way.
   */
  private boolean resumeFetch(@NotNull UpdateListener listener, @NotNull AuthCredentials authCredentials) {
    // Cleanup old builds
    cleanupOldBuilds();

    // Check if directory is in progress
    final File instDir = InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion());
    final File fetchFile = getFetchFile();

    if (!fetchFile.isFile()) {
      return false;
    }

    final File srcDir;
    try {
      srcDir = InstallPaths.getBaseDirectory(instDir);
      log.info("Using base directory '" + srcDir + "'.");
    } catch (IOException e) {
      log.error(e.getMessage(), e);

      final String fullErrorMessage = "Your " + AppInfo.getName() + " installation is broken.";
      final String howToContinue = "Contact " + AppInfo.getSupportEmail() + " and include log.txt from the settings directory in your email.";
      listener.onFailure(UpdateResult.INSTALLATION_BROKEN, fullErrorMessage, howToContinue);
      return false;
    }

    int build;
    try {
      final List<String> lines = readLines(fetchFile, 1);
      // The build number is parsed as a long and narrowed to int.
      build = (int) parseNumber(lines.get(0));
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      // Unreadable content is dropped so the next call doesn't fail the same way.
      fetchFile.delete();
      return false;
    }

    final File fetchDir = new File(instDir, String.valueOf(build));

    // Does the directory (still) exist?
    if (!fetchDir.isDirectory()) {
      log.warn("Fetch directory '" + fetchDir + " does not exist.");
      deleteFileQuietly(fetchFile);
      return false;
    }

    // Read control-file
    final ControlFile controlFile;
    try {
      controlFile = readControlFile(fetchDir, controlSettings);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      // The directory gets a '~' suffix instead of being deleted. Its name is then non-numeric, so
      // cleanupOldBuilds skips it, and a new fetch of this build can create a fresh directory.
      final File failedFetchDir = new File(fetchDir.getAbsolutePath() + "~");
      FileUtils.rename(fetchDir, failedFetchDir, 100);
      return false;
    }

    // Verify build version
    if (!Compare.areEqual(installation.getMajorVersion(), controlFile.getMajorVersion())) {
      deleteFileQuietly(fetchFile);
      return false;
    }
    if (installation.getBuild() < controlFile.getMinRequiredBuild()) {
      deleteFileQuietly(fetchFile);
      return false;
    }

    // Is a fetch already running?
    BuildFetcher oldFetch;
    // The lock is reentrant: fetchUpdate already holds it when it calls this method.
    synchronized (this) {
      if (activeFetch != null) {
        // A running fetch of the same directory is left alone, so repeated calls don't start
        // duplicates.
        if (activeFetch.getTargetDir().equals(fetchDir)) {
          log.info("Fetch for directory " + fetchDir + " is already in progress.");
          return true;
        }
        oldFetch = activeFetch;
      } else {
        oldFetch = null;
      }
      activeFetch = new BuildFetcher(fetchDir, srcDir, controlFile, this, listener, settings, authCredentials);
    }
    if (oldFetch != null) {
      // The replaced fetcher notices the flag while downloading and then discards its own target
      // directory through its CancelledException path.
      oldFetch.cancel();
    }

    // The fetcher runs on the scheduler, so this method returns before any file is fetched.
    scheduler.execute(activeFetch);

    final String versionText = controlFile.getVersion();
    log.info("Fetch of version " + versionText + "(build " + build + ") to " + fetchDir + " started.");

    listener.onFetchStarted(versionText, build);

    return true;
  }


  // Private members

  private void deleteFileQuietly(File file) {
    if (!FileUtils.delete(file)) {
      log.error("Could not delete " + file);
    }
  }

  private File getFetchFile() {
    return new File(InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion()), "fetch");
  }

  private File getScheduleFile() {
    return new File(InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion()), "schedule");
  }

  /**
   * Keeps the newest oldBuildsToPreserve build directories besides the current one and deletes the
   * rest, lowest numbers first. Any numeric directory counts, including one still being fetched.
   * Example: directories 100, 101, 102 and 103, with 103 current and two to keep, leave [100, 101,
   * 102], so only 100 is deleted.
   */
  private void cleanupOldBuilds() {
    log.debug("Cleaning up old builds.");
    final File instDir = InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(), installation.getMajorVersion());
    Integer currentBuild;
    try {
      currentBuild = InstallPaths.readCurrentBuild(instDir);
    } catch (IOException e) {
      log.warn(e.getMessage(), e);
      return;
    }
    log.debug("Current build number is " + currentBuild);

    List<Integer> buildNumbers = new ArrayList<Integer>();
    for (File buildDir : FileUtils.listFiles(instDir, false)) {
      if (!buildDir.isDirectory())
        continue;

      int build;
      try {
        // Names that aren't numbers, such as directories renamed with '~', are skipped.
        build = (int) parseNumber(buildDir.getName());
      } catch (IOException e) {
        log.warn(e.getMessage(), e);
        continue;
      }
      buildNumbers.add(build);
    }

    log.debug("Found buildNumbers are " + buildNumbers);
    // Sorting ascending puts the oldest builds first. The following remove takes an Integer, so it
    // removes the current build by value, not by index.
    Collections.sort(buildNumbers);

    // ignore current build
    buildNumbers.remove(currentBuild);

    // do nothing if oldBuilds less than specify value.
    if (buildNumbers.size() < oldBuildsToPreserve) {
      log.debug(buildNumbers.size() + " builds left, less than " + oldBuildsToPreserve);
      return;
    }

    // Do cleanup
    log.info("Cleaning up old builds.");
    for (int i = 0; i < buildNumbers.size() - oldBuildsToPreserve; i++) {
      try {
        deleteBuildDirectory(new File(instDir, String.valueOf(buildNumbers.get(i))), controlSettings);
      } catch (IOException e) {
        log.warn(e.getMessage(), e);
      }
    }
  }


  // Static utility stuff

  private static void deleteBuildDirectory(File dir, @NotNull ControlFileOptions controlSettings) throws IOException {
    log.info("Removing fetch-directory '" + dir + "'.");
    // Only files listed in the control file are deleted, each checked by resolveEntryFile to stay
    // inside dir; the control file and the directory go last. A missing or unreadable control file
    // throws before anything is removed.
    final File controlFile = getControlFile(dir);
    final FileInputStream controlFileIn = new FileInputStream(controlFile);
    ControlFile controlFileEntries;
    try {
      controlFileEntries = ControlFile.read(controlFileIn, controlSettings);
    } finally {
      controlFileIn.close();
    }
    for (ControlEntry entry : controlFileEntries.getEntries()) {
      FileUtils.delete(resolveEntryFile(dir, entry.getPath()));
    }

    FileUtils.delete(controlFile);
    FileUtils.delete(dir);
  }

  /**
   * Same containment check as in BuildFetcher: the canonical entry path must start with the
   * canonical base path plus a separator.
   */
  private static File resolveEntryFile(File baseDir, String path) throws IOException {
    final File file = new File(baseDir, path);
    String basePath = baseDir.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    if (!file.getCanonicalPath().startsWith(basePath)) {
      throw new IOException("Control file entry '" + path + "' points outside of '" + baseDir + "'.");
    }
    return file;
  }

  /**
   * Wraps NumberFormatException so that bad file contents travel through the callers' IOException
   * handling; e.g. '123~' throws.
   */
  private static long parseNumber(String text) throws IOException {
    try {
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }
  }

  private static ControlFile readControlFile(File fetchDir, ControlFileOptions controlSettings) throws IOException {
    final FileInputStream in = new FileInputStream(getControlFile(fetchDir));
    try {
      return ControlFile.read(in, controlSettings);
    } finally {
      in.close();
    }
  }

  private static File getControlFile(File dir) {
    return new File(dir, ".control");
  }

  private static byte[] fetchControlFile(AuthCredentials authCredentials, NetworkSettings settings, @NotNull URL url,
                                         @Nullable FilterContext filterContext) throws IOException, CancelledException {
    log.info("Fetching control-file from " + url);
    // The whole control file is buffered in memory because downloadBuild parses it and then writes
    // the same bytes into the build directory.
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    BuildFetcher.download(url, out, settings, authCredentials, CancelCheck.NONE, filterContext);
    return out.toByteArray();
  }

  /**
   * Reads exactly numLines lines and throws IOException if the file is shorter, so callers can
   * index the result without checks.
   */
  @NotNull
  private static List<String> readLines(File file, int numLines) throws IOException {
    final BufferedReader reader = new BufferedReader(new FileReader(file));
    try {
      final List<String> result = new ArrayList<String>();
      for (int i = 0; i < numLines; i++) {
        final String line = reader.readLine();
        if (line == null)
          throw new IOException("No line found.");
        result.add(line);
      }
      return result;
    } finally {
      reader.close();
    }
  }

  private static void writeLines(@NotNull File file, String... lines) throws IOException {
    // FileWriter truncates the file, so each call replaces the whole content.
    final PrintWriter writer = new PrintWriter(new FileWriter(file));
    try {
      for (String line : lines) {
        writer.println(line);
      }
    } finally {
      writer.close();
    }
  }

}
