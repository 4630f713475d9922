/*
 * Command-line entry point that parses options, prepares settings, logging and license data, and
 * then either starts the desktop GUI or passes the request to an instance that is already running.
 * run moves onto the GUI thread, where startApplication picks the launch command from the options.
 * openInstance creates the SWT display and the splash screen, hands a MainWindowStarter to the
 * task queue and runs the event loop until the process exits. runMainWindow takes a lock file so
 * only one instance runs, configures libraries and logging, builds the AppContext and opens the
 * first window. The workingDir field, set from --cwd, is shared by every helper that resolves
 * paths.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.dvcs.core.util.jna.JnaSupport;
import com.syntevo.dvcs.transport.ssh.SshLogging;
import com.syntevo.sc.filemonitor.FileSystemSourceFactory;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.jface.util.Policy;
import org.eclipse.jgit.internal.storage.file.WindowCache;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class NorteRexApp extends CommandLineTool {

  /**
   * Both handlers declare their options in configureParser. In startApplication they are checked
   * after --open, --log and --blame and before the plain project argument.
   */
  private final IndexCommandHandler indexOptions = new IndexCommandHandler();
  private final WindowCommandHandler windowOptions = new WindowCommandHandler();

  /**
   * Base folder passed to AppLocations.create; copyLegacySettings looks for older settings folders
   * such as "4.5" or "3" directly below it.
   */
  private final File settingsBaseDir;
  /**
   * Absolute directory from --cwd, or null when the option is missing or not absolute; relative
   * paths in options and arguments are resolved against it.
   */
  private File workingDir;

  /**
   * These specs are assigned in configureParser and are read by startApplication and the resolve
   * helpers only after parsing.
   */
  private OptionSpec cwdSpec;
  private OptionSpec openSpec;
  private OptionSpec logSpec;
  private OptionSpec blameSpec;

  public static void main(String[] args) {
    new NorteRexApp(args).execute();
  }

  /**
   * AppInfo is initialized before any settings or logging work, because createDisplay and
   * initLogging later read the application name from it.
   */
  public NorteRexApp(final String[] args) {
    super("norterex", args);
    AppInfo.init("NorteRex", "NorteRex/Hg", "norterex@examplesoft.example", "sales@examplesoft.example", "examplesoft");
    this.settingsBaseDir = AppLocations.getDefaultBaseDir();
  }

  @Override
  protected void configureParser(@NotNull OptionParser optionParser) {
    super.configureParser(optionParser);

    // --cwd needs a value, which is converted to File. --open, --log and --blame take an optional
    // value, so each can be given bare and then falls back to the --cwd directory.
    cwdSpec = optionParser
      .accepts("cwd", "relative paths are given relative to this absolute path")
      .withRequiredArg().ofType(File.class);

    openSpec = optionParser
      .accepts("open", "open the given repository in the GUI")
      .withOptionalArg().describedAs("directory");

    logSpec = optionParser
      .accepts("log", "open the given repository in the log view")
      .withOptionalArg().describedAs("directory");

    blameSpec = optionParser
      .accepts("blame", "open a blame for the given file")
      .withOptionalArg().describedAs("file");

    indexOptions.declareOptions(optionParser);
    windowOptions.declareOptions(optionParser);
  }

  /**
   * Starts the application on the GUI thread.
   */
  @Override
  protected void run(@NotNull OptionSet optionSet) throws Exception {
    // openInstance runs the event loop and ends with System.exit, so on a normal launch this
    // blocking call does not return.
    GuiThread.invokeAndWait(new OptionSetTask(this, optionSet));
  }

  /**
   * Order matters: the settings folder must exist before logging reads log4j.properties from it,
   * and logging is set up before help or any launch. Launch choices are tried in a fixed order,
   * and the first one that applies returns: --open, --log, --blame, index options, window options,
   * and finally the plain project argument.
   */
  void startApplication(@NotNull OptionSet optionSet) {
    requireJavaVersion("1.6");

    final AppLocations installation = AppLocations.create(ReleaseInfo.getInstance().getMajorVersion(), settingsBaseDir);
    final SettingsProperties defaultSettings = new SettingsProperties(new File(installation.getSettingsRoot(), "norterex.properties"));
    // Values from norterex.properties can adjust the locations, so every later step uses the
    // adjusted info instead of installation.
    final AppLocations info = defaultSettings.applyTo(installation);

    // The store is created from the defaults root, and prepareSettings points it at the settings
    // root, so a license migrated from an old settings folder is imported there.
    final LicenseStore licenseStore = LicenseStoreFactory.create(info.getDefaultsRoot(), ReleaseInfo.getInstance());
    // firstStart is true only when the settings folder had to be created in this run.
    final boolean firstStart = prepareSettings(info, defaultSettings, licenseStore);

    initLogging(info);

    final Log startupLog = Logs.getLog("norterex.system");
    SystemLog.set(startupLog);

    // Help is checked only once logging is ready, and printing it starts no GUI.
    if (isHelpRequested(optionSet)) {
      printHelp();
      return;
    }

    captureWorkingDir(optionSet);

    // Each launch option takes a repository or file as its value or, when given bare, the --cwd
    // directory; with neither, resolveDirectoryOption exits the process.
    if (optionSet.has(openSpec)) {
      openInstance(resolveDirectoryOption(openSpec, optionSet).getAbsolutePath(),
        info, licenseStore, LaunchCommand.project, firstStart);
      return;
    }
    if (optionSet.has(logSpec)) {
      openInstance(resolveDirectoryOption(logSpec, optionSet).getAbsolutePath(),
        info, licenseStore, LaunchCommand.log, firstStart);
      return;
    }
    if (optionSet.has(blameSpec)) {
      openInstance(resolveDirectoryOption(blameSpec, optionSet).getAbsolutePath(),
        info, licenseStore, LaunchCommand.blame, firstStart);
      return;
    }

    final File settings = new File(info.getSettingsRoot(), "settings.xml");
    final SettingsOptionHandler optionHandler = new SettingsOptionHandler(this, settings);

    // Each handler returns true when it has dealt with the options itself, and then no window is
    // opened.
    if (indexOptions.handleOptions(optionSet, optionHandler, workingDir)) {
      return;
    }
    if (windowOptions.handleOptions(optionSet, info, workingDir)) {
      return;
    }

    // Exactly one non-option argument names the project; with none or several, projectPath stays
    // null and runMainWindow opens the last project instead. Example: with --cwd /home/u/src and
    // the argument "app", the project is /home/u/src/app, while an argument with the application's
    // own URL scheme is passed on unchanged.
    final List args = optionSet.nonOptionArguments();
    final String projectPath;
    if (args.size() == 1) {
      String arg = (String)args.get(0);
      if (arg.startsWith("norterex://")) {
        projectPath = arg;
      }
      else {
        projectPath = resolvePath(arg).getAbsolutePath();
      }
    }
    else {
      projectPath = null;
    }
    openInstance(projectPath, info, licenseStore, LaunchCommand.project, firstStart);
  }

  /**
   * workingDir is reset on every call, so a missing or relative --cwd leaves it null; a relative
   * value only prints a warning and does not stop the launch.
   */
  private void captureWorkingDir(OptionSet optionSet) {
    File workingDir = null;
    if (optionSet.has(cwdSpec)) {
      File cwd = (File)optionSet.valueOf(cwdSpec);
      if (cwd.isAbsolute()) {
        workingDir = cwd;
      }
      else {
        System.err.println("Warning: path '" + cwd.getPath() + "' given as argument for option --cwd is not absolute - will be ignored");
      }
    }

    this.workingDir = workingDir;
  }

  /**
   * A given value is resolved like any other path through resolvePath. A bare option uses
   * workingDir; when that is null as well, an error naming the option is printed and the process
   * exits with -1.
   */
  @NotNull
  private File resolveDirectoryOption(@NotNull OptionSpec option, @NotNull OptionSet optionSet) {
    final String value = (String)optionSet.valueOf(option);
    if (value == null) {
      if (workingDir == null) {
        System.err.println("expected directory after the " + option.toString() + " command");
        System.exit(-1);
      }
      if (workingDir != null) {
        return workingDir;
      }
    }
    else {
      final File directory = resolvePath(value);
      if (directory != null) {
        return directory;
      }
    }
    throw new IllegalStateException();
  }

  /**
   * Absolute paths, and every path when no --cwd was given, are returned as given. Otherwise the
   * path is appended to workingDir: with --cwd /repos and "a/b" the result is /repos/a/b. Nothing
   * checks that the file exists.
   */
  @NotNull
  private File resolvePath(@NotNull String path) {
    final File file = new File(path);
    if (file.isAbsolute() || workingDir == null) {
      if (file != null) {
        return file;
      }
    }
    else {
      final File resolved = new File(workingDir, file.getPath());
      if (resolved != null) {
        return resolved;
      }
    }

    throw new IllegalStateException();
  }

  /**
   * Runs on the GUI thread. It creates the Display, shows the splash screen with a progress
   * monitor, and queues a MainWindowStarter that carries every startup parameter. The thread then
   * runs the event loop and exits the process with 0 when the loop ends, so this method does not
   * return.
   */
  private void openInstance(final String projectPath, @NotNull final AppLocations installation, @NotNull final LicenseStore licenseStore,
                            final LaunchCommand defaultTrigger, final boolean firstStart) {

    // This runs before the Display exists, so the data directory and the app directory are ready
    // for every later step.
    initInstallation(installation);

    final Display display = createDisplay(installation);

    // The splash image is fetched before AppImages.init runs. The monitor goes to the starter and
    // reports progress on a scale of 10.
    final ProgressMonitor progressMonitor = SplashScreen.show(AppImages.getSplashImage(), display, 1);

    DisplaySetup.init(display);

    initGui();

    AppImages.init();

    // The starter gets the same queue it is queued on; runMainWindow passes it on to the file
    // monitor factory and the AppContext, so they all share one queue.
    final UiTaskQueue taskQueueRef = new UiTaskQueueImpl();
    taskQueueRef.execute(new MainWindowStarter(this, projectPath, installation, licenseStore, defaultTrigger, display, firstStart, taskQueueRef, progressMonitor));

    GuiThread.runEventLoop();
    System.exit(0);
  }

  /**
   * Does the main startup work while the event loop runs, and moves the splash progress from 1 to
   * 9 out of 10. The steps are: the single-instance lock, JNA and logging, library configuration,
   * the data store and notices, the wizard through prepareContext, the command server socket, the
   * AppContext, the tray and feedback on the GUI thread, and then the first window or command.
   * When the lock is not acquired, this method disposes the GUI and exits the process.
   */
  final void runMainWindow(String projectPath,
                           @NotNull AppLocations installation,
                           @NotNull LicenseStore licenseStore,
                           LaunchCommand defaultTrigger,
                           @NotNull Display display,
                           boolean firstStart,
                           @NotNull UiTaskQueue taskQueueRef,
                           ProgressMonitor progressMonitor) throws IOException {

    progressMonitor.setMessage("Trying to find a running instance...");

    final File lockFile = InstanceServer.getLockFile(installation);
    boolean acquiredLock = LockFiles.tryLock(lockFile, true);

    // Only in non-release builds, and only while exitRunningInstance is not switched off, is a
    // running instance asked to exit; the lock is tried again after one second.
    if (!acquiredLock && !ListenerNames.isReleaseBuild() && GlobalSettings.getBoolean("exitRunningInstance", true)) {
      InstanceServer.exitRunningInstance(installation);
      Threads.sleep(1.0);
      acquiredLock = LockFiles.tryLock(lockFile, true);
    }
    progressMonitor.setProgress(1, 10);

    // Without the lock, the request is sent to the instance that holds it. The process exits with
    // 0 when that worked, and with -1 after a warning naming the lock file when it did not. In
    // both cases this process ends here.
    if (!acquiredLock) {

      progressMonitor.setMessage("Trying to connect to running instance...");

      final boolean connected = InstanceServer.sendCommand(projectPath, installation, defaultTrigger);
      if (!connected) {
        MessageBoxes.showWarning(
          "NorteRex/Hg", "It seems that NorteRex/Hg is already running.",
          "Instead of running separate instances you can open multiple project windows in NorteRex/Hg.\n" +
            "\n" +
            "If you are sure that no NorteRex/Hg instance is running any more you should delete the lock file\n" +
            lockFile.getAbsolutePath(), false,
          GuiThread.getContextProvider().getContext());
      }
      GuiThread.dispose();
      System.exit(connected ? 0 : -1);
      return;
    }

    progressMonitor.setMessage("Setting up JNA...");

    // JNA's temporary folder has to be set before JnaSupport.init runs below.
    setUpJna(installation.getSettingsRoot());

    progressMonitor.setProgress(2, 10);

    progressMonitor.setMessage("Setting up logging...");

    loadLicenseStore(installation.getSettingsRoot());

    // Library path, JGit, SSH and SVN settings are applied before JnaSupport.init and before the
    // DataStore is created.
    configureLibraryPath(installation);
    configureJgit();
    configureGitSsh(installation);
    configureSvn(installation);
    configureNative();

    JnaSupport.init();

    progressMonitor.setProgress(3, 10);

    progressMonitor.setMessage("Loading settings...");

    final FileSystemSourceFactory sourceFactory = FileSystemSourceFactory.create(
      installation.getAppDirectory(), "norterex-trigger-",
      taskQueueRef);

    // DataStore fills this set, and addLoadNotices turns each entry into a warning about a
    // settings file that could not be loaded.
    final Set loadStats = new HashSet();
    final DataStore dataStore = new DataStore(loadStats, installation);

    // This is set only once: if the settings folder existed before this run, the user counts as
    // existing, and later runs keep the stored value.
    if (dataStore.getSettings().getExistingUser() == null) {
      dataStore.getSettings().setExistingUser(!firstStart);
    }

    final NoticeManager noticeManager = NoticeManagers.create(dataStore.getNoticeSettings());
    addLoadNotices(noticeManager, loadStats);

    progressMonitor.setProgress(5, 10);

    // On Linux with a Java older than 7, an info notice suggests an update; its readOnce flag is
    // true.
    if (Environment.isLinux()) {
      if (!JavaVersion.isJava7OrNewer()) {
        noticeManager.addNotice(
          new JavaUpdateNotice(
            this, "linux-java-7", null,
            "You should consider to update to Java\u00A01.7.",
            NoticeLevel.INFO, null, true));
      }
    }

    // A beta build that has expired stops here: showBlockingMessage exits the process once its
    // dialog returns.
    showBetaExpiryWarning();

    // One-element array used as an out parameter; prepareContext sets it when a wizard ran and the
    // welcome page should be shown.
    final boolean[] isFirstStart = new boolean[1];
    final UrlSource builder = prepareContext(installation, licenseStore, dataStore, taskQueueRef, noticeManager, isFirstStart);

    final License target = licenseStore.getLicense();
    final Log startupLog = Logs.getLog("norterex.startup");
    startupLog.info("License type is '" + Edition.describe(dataStore.getSettings().getEdition(), target) + "'.");

    progressMonitor.setMessage("Installing command server...");

    // A null socket is allowed: then no command server is started below.
    final ServerSocket serverSocket = InstanceServer.openServerSocket(installation);

    progressMonitor.setProgress(6, 10);

    final AppContext app = new AppContext(installation, licenseStore,
                                         builder, dataStore, noticeManager, serverSocket, taskQueueRef, sourceFactory, display);

    // Root settings defaults are set before convertRootSettings writes the per-repository files.
    RootSettingsFile.setDefaults(app.getCore().getPreferences().getRootSettingsPreferences().getDefaults());
    Threading threading = dataStore.getSettings().getThreading();
    convertRootSettings(app.getCore().getSynchronizer(), threading, startupLog);

    // The hook needs the finished AppContext, so it is registered only after the context exists.
    Runtime.getRuntime().addShutdownHook(new ShutdownHook(this, app));

    progressMonitor.setMessage("Creating tray icon...");
    // Tray icon and feedback are set up synchronously on the GUI thread; setUpTray does nothing
    // outside Windows.
    GuiThread.invokeAndWait(new TrayIconTask(this, app, display));
    GuiThread.invokeAndWait(() -> setUpFeedback(app));

    progressMonitor.setProgress(7, 10);

    if (serverSocket != null) {
      progressMonitor.setMessage("Starting command server...");
      // The same project window object fills two handler parameters, and commands run on the app's
      // executor.
      InstanceServer.start(serverSocket,
              new CommandHandler(app.getStatisticsProvider(), app.getProjectWindows(), app.getProjectWindows(),
                      app.getCommandContext(), app.getRepositoryOpener(),
                      app.getExecutor()), app.getExecutor());
      progressMonitor.setProgress(9, 10);
    }

    // A log or blame launch with a path runs that command; if performCommand returns false,
    // startup stops here and skips the Windows setup and the welcome page. Any other launch opens
    // the given project or, when projectPath is null, the last project.
    if ((defaultTrigger == LaunchCommand.log || defaultTrigger == LaunchCommand.blame) &&
      projectPath != null) {
      progressMonitor.setMessage("Performing command...");
      if (!app.getProjectWindows().performCommand(projectPath, defaultTrigger,
                                     SubProgressMonitor.create(progressMonitor, 0, 9, 10))) {
        return;
      }
    }
    else {
      progressMonitor.setMessage("Showing project window...");
      app.getProjectWindows().openProject(projectPath != null ? projectPath : app.getProjectWindows().getLastProject());
    }

    if (Environment.isWindows()) {
      GuiThread.asyncExec(new PlatformSetupTask(this, display, app));
    }

    // The welcome page opens only after a wizard asked for it, and only when the configured
    // address contains "://", so an empty setting turns it off.
    if (isFirstStart[0]) {
      final String setupFinishedUrl = GlobalSettings.getString("setupFinishedUrl", "http://www.examplesoft.example/smartgithg/welcome");
      if (setupFinishedUrl != null && setupFinishedUrl.contains("://")) {
        Browser.open(setupFinishedUrl);
      }
    }
  }

  /**
   * Creates the settings directory if it does not exist yet, migrating the settings of an older version,
   * and loads the default settings.
   *
   * @return true if the settings directory had to be created
   */
  private boolean prepareSettings(AppLocations installation, SettingsProperties defaultSettings, LicenseImporter licenseStore) {
    final File dir = installation.getSettingsRoot();
    // The target is set before any migration, so copyLicenseFile imports an old license into the
    // new folder.
    licenseStore.setTargetDir(dir);
    boolean firstStart = false;

    // A missing folder means a first start: it is created (a failure exits with -1), filled with
    // the default files and then with the newest old version's settings.
    if (!dir.isDirectory()) {
      if (!dir.mkdirs()) {
        System.err.println("Could not find/create directory \"" + dir.getAbsolutePath() + "\"!");
        System.exit(-1);
      }

      copyLegacySettings(installation, dir, licenseStore);
      firstStart = true;
    }

    // The built-in defaults from the class path are loaded first, then the norterex.properties in
    // the settings folder.
    defaultSettings.loadDefaults("/norterex/norterex.properties");
    defaultSettings.load();
    return firstStart;
  }

  private void initLogging(AppLocations installation) {
    // Initialize logging; a missing log4j.properties is copied from the resources.
    final String logConfig = "log4j.properties";
    final File logConfigFile = new File(installation.getSettingsRoot(), logConfig);
    if (!logConfigFile.isFile()) {
      // Both sides use ISO-8859-1, the standard encoding of Java properties files, and line ends
      // follow the platform.
      StreamUtil.copy(Resources.open(getClass(), "/norterex/" + logConfig), logConfigFile, "ISO-8859-1", "ISO-8859-1", LineSeparator.PLATFORM);
    }

    Logs.configure(LogConfig.load(logConfigFile));

    // JFace errors also go to the application's logs.
    Policy.setLog(new JFaceLog(this));

    final Log startupLog = Logs.getLog("norterex.system");
    startupLog.info(AppInfo.getName() + " version " + ReleaseInfo.getInstance().getFullVersionString());
    logRuntimeInfo();
    startupLog.info("application root: " + installation.getApplicationRoot());
    startupLog.info("defaults root   : " + installation.getDefaultsRoot());
    startupLog.info("settings root   : " + installation.getSettingsRoot());
    startupLog.info(".app directory  : " + installation.getAppDirectory());
  }

  /**
   * Sets up the license source on the GUI thread and waits until that is done. It then dumps the
   * runtime environment to the log, captures console output and turns on logging for the SSH
   * library.
   */
  private void loadLicenseStore(File settingsDir) throws IOException {
    final LicenseSource licenseSource = LicenseSource.create(settingsDir);
    GuiThread.invokeAndWait(new LicenseSourceSetup(this, licenseSource));

    BaseAction.setLogLevel(LogLevel.DEBUG);

    final Log auditLog = Logs.getLog("norterex.system");
    logEnvironment(auditLog);

    ConsoleCapture.install();

    initSshLogging();
  }

  /**
   * Trilead's logger is static, so this enables it for the whole process and sends every message
   * through SshDebugLogger.
   */
  private void initSshLogging() {
    Logger.enabled = true;
    Logger.logger = new SshDebugLogger(this);
  }

  /**
   * Native libraries are looked up in the application root and in its lib and bin folders, and
   * nothing is added on Windows. Non-release builds also search a folder inside the source tree.
   */
  private void configureLibraryPath(AppLocations installation) {
    if (Environment.isWindows()) {
      return;
    }

    final File base = installation.getApplicationRoot();
    final LibraryPath libraryPath = LibraryPath.getInstance();
    libraryPath.add(base);
    libraryPath.add(new File(base, "lib"));
    libraryPath.add(new File(base, "bin"));

    if (!ListenerNames.isReleaseBuild()) {
      libraryPath.add(new File(base, "src/base/components/file/lib"));
    }
  }

  /**
   * Runs the setup or license wizard when the license store says the edition needs it, and exits
   * with 1 if the wizard fails or setup is still needed afterwards. Then it publishes license
   * properties and adds the license, expiry and update notices. isFirstStart[0] is set only for
   * non-evaluation builds after a wizard run, from setup.showWelcomePage, which defaults to true.
   */
  private UrlSource prepareContext(final AppLocations installation,
                                   final LicenseStore licenseStore,
                                   DataStore dataStore,
                                   TaskQueue taskQueueRef,
                                   NoticeManager noticeManager,
                                   boolean[] isFirstStart) {

    final AppSettings settings = dataStore.getSettings();
    final Edition edition = settings.getEdition();

    final ReleaseInfo releaseInfo = ReleaseInfo.getInstance();
    StartupMode startupMode = licenseStore.getStartupMode(edition);
    final UrlBuilder builder = new UrlBuilder(licenseStore);

    if (startupMode.needsSetup()) {
      final StartupTaskFactory driver = new StartupTaskFactory(
        this, startupMode, licenseStore, installation,
        settings, dataStore, builder,
        taskQueueRef, releaseInfo, edition);

      // The mode is read again because the wizard can change the license.
      if (!driver.run() || licenseStore.getStartupMode(edition).needsSetup()) {
        GuiThread.dispose();
        System.exit(1);
      }

      // Changes the wizard made are saved before the rest of startup reads them.
      dataStore.save();

      if (!ReleaseInfo.getInstance().isEvaluation()) {
        isFirstStart[0] = GlobalSettings.getBoolean("setup.showWelcomePage", true);
      }
    }

    final License target = licenseStore.getLicense();
    setSystemProperties(target);
    checkLicense(target, builder, noticeManager);

    checkVersionExpiry(target, noticeManager);
    // startupMode here is still the value read before any wizard ran.
    addUpdateNotices(releaseInfo, startupMode, builder, noticeManager);

    return builder;
  }

  /**
   * Publishes the user, organization, product and a shortened license key as system properties
   * under the ErrorText prefix; a missing value becomes an empty string. A product override, when
   * present, replaces the product name.
   */
  private void setSystemProperties(final License target) {
    final LicenseProperties properties = target.getProperties();

    final String userNameKey = ErrorText.getUserKey();
    System.setProperty(ErrorText.getPropertyPrefix() + '.' + userNameKey,
                       StringUtils.nullToEmpty(properties.get(userNameKey)));

    final String orgsKey = ErrorText.getOrganizationKey();
    System.setProperty(ErrorText.getPropertyPrefix() + '.' + orgsKey,
                       StringUtils.nullToEmpty(properties.get(orgsKey)));

    final String productNameKey = ErrorText.getProductKey();
    final String productName = properties.get(productNameKey);

    final String overriddenProductNameKey = properties.get(ErrorText.getProductOverrideKey());
    System.setProperty(ErrorText.getPropertyPrefix() + '.' + productNameKey,
                       overriddenProductNameKey != null ?
                       overriddenProductNameKey :
                       StringUtils.nullToEmpty(productName));


    // shorten the ID
    final String licenseKey = StringUtils.nullToEmpty(target.getKey());
    // The key is cut at the first '-' at or after index 24. If there is none, safeSubstring keeps
    // the first 32 characters. Example: a key with dashes at 5, 11 and 29 shows its first 29
    // characters followed by "...".
    final int index = licenseKey.indexOf('-', 24);
    final String menuLicenseKey = index > 0 ? licenseKey.substring(0, index) : StringUtils.safeSubstring(licenseKey, 0, 32);
    System.setProperty(ErrorText.getPropertyPrefix() + ".Id", menuLicenseKey + "...");
  }

  /**
   * Commercial licenses skip the check. Past the extended date (flag true), a blocking dialog
   * appears that may let the user continue. Past only the plain date (flag false), a warning
   * notice is added with readOnce false.
   */
  private void checkVersionExpiry(final License target, NoticeManager noticeManager) {
    if (target.isCommercial()) {
      return;
    }

    final ReleaseInfo releaseInfo = ReleaseInfo.getInstance();
    if (releaseInfo.isExpiredWithExtension(true)) {
      showBlockingMessage(
        "Version Expired",
        "This version of NorteRex/Hg has expired for non-commercial use.",
        "Please use the most recent version from www.examplesoft.example.",
        releaseInfo.getDownloadUrl(),
        true);
    }
    else if (releaseInfo.isExpiredWithExtension(false)) {

      noticeManager.addNotice(
        new ExpiredVersionNotice(
          this, "too-old", null,
          "Please install the most recent version of NorteRex/Hg.",
          NoticeLevel.WARNING, null, false, releaseInfo));
    }
  }

  /**
   * Windows only. The tray icon refreshes through TrayRefreshTask, and its close command runs an
   * ExitAction for the window manager.
   */
  void setUpTray(AppContext app, @NotNull Display display) {
    if (!Environment.isWindows()) {
      return;
    }

    final FilterContext context = GuiThread.getContextProvider().getContext();
    final ExitAction exitAction = new ExitAction(app.getWindowManager(), context);
    TrayIcons.install(
      AppInfo.getName(),
      app.getStatisticsProvider().getStatistics(),
      display,
      new TrayRefreshTask(this, app, context),
      new CloseTask(this, exitAction));
  }

  /**
   * Feedback goes to the address from the feedback preferences, labelled with the product and
   * major version; the listener gets the app.
   */
  void setUpFeedback(AppContext app) {
    final Statistics statistics = app.getStatisticsProvider().getStatistics();
    final FeedbackService feedback = FeedbackServices.create(app.getCore().getPreferences().getFeedbackPreferences().getAddress(), statistics, AppImages.getAppIcon(), null, app.getErrorReporter());
    feedback.setProduct("NorteRex/Hg " + ReleaseInfo.getInstance().getMajorVersion());
    feedback.setListener(new FeedbackListener(this, app));
  }

  private void showBetaExpiryWarning() {
    final ReleaseInfo releaseInfo = ReleaseInfo.getInstance();
    if (releaseInfo.isExpiredNow()) {
      showBlockingMessage(
        "Beta Version Expired",
        "This beta version expired.",
        "Please download and install a new one or a release version.",
        "http://www.examplesoft.example/smartgithg/early-access",
        false);
    }
  }

  /**
   * ExpiryDialog writes its answer into ask[0], which is read right after show(). Startup goes on
   * only when consider is true and ask[0] was set; otherwise the GUI is disposed and the process
   * exits with -1. The beta expiry passes false, so it always exits.
   */
  private void showBlockingMessage(final String dialogTitle, final String dialogHeader, final String dialogMessage,
                                   final String downloadUrl, final boolean consider) {
    final boolean[] ask = new boolean[1];

    new ExpiryDialog(this, dialogTitle, dialogHeader, downloadUrl, consider, dialogMessage, ask).show();

    if (consider && ask[0]) {
      return;
    }

    GuiThread.dispose();
    System.exit(-1);
  }

  /**
   * The stream threshold is read in MiB from three keys in turn, each serving as the default of
   * the one before. The last fallback is JGit's own threshold shifted down by 20 bits. The result
   * is shifted back to bytes, so a setting of 50 gives 50 << 20 = 52428800 bytes.
   */
  private void configureJgit() {
    final WindowCacheConfig windowCacheConfig = new WindowCacheConfig();
    windowCacheConfig.setStreamFileThreshold(
      GlobalSettings.getInt("core.jgit.streamFileThreshold", 0, Integer.MAX_VALUE, GlobalSettings
        .getInt("core.jgit.streamFileTreshold", 0, Integer.MAX_VALUE,
           GlobalSettings.getInt("core.jgit.stream-file-treshold", 0, Integer.MAX_VALUE, windowCacheConfig.getStreamFileThreshold() >> 20))) <<
      20);

    if (!ListenerNames.isReleaseBuild()) {
      System.setProperty("jgit.debugOpenPacks", "true");
    }

    GitSetup.init();
    WindowCache.reconfigure(windowCacheConfig);

    // The rename similarity size limit is read from two keys in turn and defaults to 1000000.
    RenameFinder.setFileSizeLimit(
      GlobalSettings.getInt(
        "core.jgit.similarityFileSizeLimit", 0, Integer.MAX_VALUE,
        GlobalSettings.getInt("core.jgit.similarity-file-size-limit", 0, Integer.MAX_VALUE, 1000000)));
  }

  /**
   * Connection logging is on when defaultConnectionLogging is true or, when that key is absent,
   * default-connection-logging; when neither is set, evaluation builds log. The output goes to
   * connection.log in the settings root, which FileOutputStream truncates on each start, and it is
   * also added as a debug log target.
   */
  private void configureSvn(AppLocations installation) throws FileNotFoundException {
    final boolean enableLogging = GlobalSettings.getBoolean(
      "defaultConnectionLogging",
      GlobalSettings.getBoolean("default-connection-logging", ReleaseInfo.getInstance().isEvaluation()));
    final Log connectionLog = Logs.getLog("norterex.svn");
    final PrintStream output = enableLogging ?
                               new PrintStream(
                                 new FileOutputStream(
                                   new File(installation.getSettingsRoot(), "connection.log"))) :
                               null;
    SvnLogging.install(
      new SvnDebugLog(this, connectionLog), output);
    if (output != null) {
      addLogStream(new StreamLogTarget(output, LogLevel.DEBUG));
      output.flush();
    }

    if (!GlobalSettings.getBoolean("debug.svn.skipCloneGeneratedFileCheck", false)) {
      CloneFileCheck.enable();
    }
    GitAttributesLimits.setSizeThreshold(GlobalSettings.getInt("svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 131072));

    // The client version is the displayed version joined with "-" to the end date in epoch
    // milliseconds.
    SvnClientVersion.set(ReleaseInfo.getInstance().getDisplayedVersion() + "-" + ReleaseInfo.getInstance().getEndDate().getTime());
  }

  /**
   * Reads only defaultConnectionLogging, whose default is true for evaluation builds and
   * non-release builds. SSH output then goes to git-ssh.log, truncated on each start, and to a
   * debug log target.
   */
  private void configureGitSsh(AppLocations installation) throws FileNotFoundException {
    final boolean enableLogging = GlobalSettings.getBoolean("defaultConnectionLogging", ReleaseInfo.getInstance().isEvaluation() || !ListenerNames.isReleaseBuild());
    final PrintStream output = enableLogging ?
                               new PrintStream(
                                 new FileOutputStream(
                                   new File(installation.getSettingsRoot(), "git-ssh.log"))) :
                               null;
    SshLogging.setLogStream(output);
    if (output != null) {
      addLogStream(new StreamLogTarget(output, LogLevel.DEBUG));
      output.flush();
    }
  }

  /**
   * Native logging is on in non-release builds and in evaluation builds.
   */
  private void configureNative() {
    NativeLogging.setEnabled(!ListenerNames.isReleaseBuild() || ReleaseInfo.getInstance().isEvaluation());
  }

  /**
   * First copies the shipped default files into the new folder. Then it migrates from the newest
   * older settings folder it finds, trying 4.5, 4, 3, 2.1, 2, 1.5 and 1 in that order; only the
   * first folder that exists is used.
   */
  private void copyLegacySettings(AppLocations installation, File newSettingsDir, LicenseImporter licenseStore) {
    copyDefaultFile("accelerators.xml", installation);
    copyDefaultFile("credentials.xml", installation);
    copyDefaultFile("hostingProviders.xml", installation);
    copyDefaultFile("projects.xml", installation);
    copyDefaultFile("settings.xml", installation);
    copyDefaultFile("tools.xml", installation);
    copyDefaultFile("ui-config.xml", installation);
    copyDefaultFile("ui-settings.xml", installation);

    if (!migrateLegacySettings(new File(settingsBaseDir, "4.5"), newSettingsDir, licenseStore)) {
      if (!migrateLegacySettings(new File(settingsBaseDir, "4"), newSettingsDir, licenseStore)) {
        if (!migrateLegacySettings(new File(settingsBaseDir, "3"), newSettingsDir, licenseStore)) {
          if (!migrateLegacySettings(new File(settingsBaseDir, "2.1"), newSettingsDir, licenseStore)) {
            if (!migrateLegacySettings(new File(settingsBaseDir, "2"), newSettingsDir, licenseStore)) {
              if (!migrateLegacySettings(new File(settingsBaseDir, "1.5"), newSettingsDir, licenseStore)) {
                migrateLegacySettings(new File(settingsBaseDir, "1"), newSettingsDir, licenseStore);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns false only when the folder does not exist; otherwise it copies the known files and the
   * license and returns true. The passwords file and norterex.properties come only from the old
   * folder, not from the defaults.
   */
  private boolean migrateLegacySettings(File oldSettingsDir, File newSettingsDir, LicenseImporter licenseStore) {
    if (!oldSettingsDir.isDirectory()) {
      return false;
    }

    copyFile("passwords", oldSettingsDir, newSettingsDir);
    copyFile("norterex.properties", oldSettingsDir, newSettingsDir);

    copyFile("accelerators.xml", oldSettingsDir, newSettingsDir);
    copyFile("credentials.xml", oldSettingsDir, newSettingsDir);
    copyFile("hostingProviders.xml", oldSettingsDir, newSettingsDir);
    copyFile("projects.xml", oldSettingsDir, newSettingsDir);
    copyFile("settings.xml", oldSettingsDir, newSettingsDir);
    copyFile("tools.xml", oldSettingsDir, newSettingsDir);
    copyFile("ui-config.xml", oldSettingsDir, newSettingsDir);
    copyFile("ui-settings.xml", oldSettingsDir, newSettingsDir);
    copyLicenseFile(oldSettingsDir, licenseStore);

    return true;
  }

  /**
   * A license that cannot be read or imported is skipped without a message, so migration and
   * startup go on.
   */
  private void copyLicenseFile(File oldSettingsDir, LicenseImporter licenseStore) {
    try {
      final File oldLicenseFile = new File(oldSettingsDir, "license");
      if (licenseStore.canImport(oldLicenseFile)) {
        licenseStore.importFrom(oldLicenseFile);
      }
    }
    catch (IOException e) {
      // ignore
    }
    catch (LicenseException e) {
      // ignore
    }
  }

  /**
   * For each Git root whose registry config still holds root settings, those settings are written
   * to .git/norterex.config. An I/O failure is logged as a warning, and the loop goes on with the
   * next root.
   */
  private static void convertRootSettings(RepositorySynchronizer synchronizer, Threading threading, Log log) {
    // The file system helper is built once from the threading settings and used for every root.
    final org.eclipse.jgit.util.FS fs = GitFileSystems.create(threading.getFileSystemMode());
    for (RepositoryState state : synchronizer.getStates()) {
      // Only Git states are converted; all other repository states are skipped.
      if (!(state instanceof GitRepositoryState)) {
        continue;
      }
      for (File root : ((GitRepositoryState)state).getRoots().getFiles()) {
        final RootSettings rootSettings = synchronizer.getRepositoryRegistry().get(root).getConfig().getRootSettings();
        // Roots without stored root settings need no conversion.
        if (rootSettings != null) {
          try {
            final RootSettingsFile settingsFile = RootSettingsFile.open(root, fs);
            settingsFile.apply(rootSettings);
            log.info("Converting root settings for " + root + " to .git/norterex.config");
            settingsFile.save(false);
          }
          catch (WrappedIOException e) {
            log.warn(e.getMessage());
          }
        }
      }
    }
  }

  /**
   * Notes the folder above the settings folder (updates live there) and creates the folder for the
   * program's working files.
   */
  private void initInstallation(@NotNull AppLocations installation) {
    AppInfo.setDataDirectory(installation.getSettingsRoot().getParentFile());
    // A failed mkdirs is only logged, and startup continues.
    if (!installation.getAppDirectory().isDirectory() && !installation.getAppDirectory().mkdirs()) {
      Logs.getLog("norterex.system").warn("Could not create " + installation.getAppDirectory());
    }
  }

  @NotNull
  private Display createDisplay(@NotNull AppLocations installation) {
    // The application name is set before the Display is constructed, and GuiThread keeps the
    // display for later calls such as runEventLoop.
    Display.setAppName(AppInfo.getName());
    final Display display = new Display();
    GuiThread.setDisplay(display);
    return display;
  }

  /**
   * An exception thrown while an event is dispatched is logged instead of ending the event loop.
   */
  private void initGui() {
    final Log guiLog = Logs.getLog("norterex.gui");
    GuiThread.getDisplay().setRuntimeExceptionHandler(e -> guiLog.error("Unexpected error in the GUI thread", e));
    GuiThread.getDisplay().setErrorHandler(e -> guiLog.error("Unexpected error in the GUI thread", e));
  }

  /**
   * Native helper libraries are unpacked below the settings root.
   */
  private void setUpJna(@NotNull File settingsRoot) {
    System.setProperty("jna.tmpdir", new File(settingsRoot, "jna").getAbsolutePath());
  }

  /**
   * Copies a default settings file shipped with the installation into a new settings root.
   */
  private void copyDefaultFile(@NotNull String fileName, @NotNull AppLocations installation) {
    copyFile(fileName, installation.getDefaultsRoot(), installation.getSettingsRoot());
  }

  /**
   * Each settings file that could not be loaded (its defaults are used instead) gets a warning.
   */
  private void addLoadNotices(@NotNull NoticeManager noticeManager, @NotNull Set loadStats) {
    // loadStats is a Set, so each failing file gives exactly one notice, with the id "load-"
    // followed by the file name.
    for (Object fileName : loadStats) {
      noticeManager.addNotice(new Notice("load-" + fileName, "Settings could not be loaded",
                                         "The settings file " + fileName + " could not be read; defaults are used instead.",
                                         NoticeLevel.WARNING, null, false) {
      });
    }
  }

  /**
   * Without a commercial license, a notice says that this copy is for non-commercial use only and
   * offers the purchase page.
   */
  private void checkLicense(@NotNull License license, @NotNull UrlBuilder builder, @NotNull NoticeManager noticeManager) {
    if (license.isCommercial()) {
      return;
    }
    // This notice has readOnce set to true; its only action opens the purchase page built from the
    // license key.
    noticeManager.addNotice(new Notice("non-commercial", "Non-Commercial License",
                                       "This copy of NorteRex/Hg may be used for non-commercial purposes only.",
                                       NoticeLevel.INFO, (notice, actionId) -> Browser.open(builder.buildUrl("purchase", license.getKey())), true) {
      @Override
      public List buildContent(@NotNull com.syntevo.common.gui.RichTextBuilder text) {
        text.appendText(getContent());
        return java.util.Collections.singletonList(new NoticeAction("purchase", "Purchase License"));
      }
    });
  }

  /**
   * The update check offers a newer build in a notice. An evaluation build also tells when it stops
   * working and offers the download of a newer version.
   */
  private void addUpdateNotices(@NotNull ReleaseInfo releaseInfo, @NotNull StartupMode startupMode, @NotNull UrlBuilder builder,
                                @NotNull NoticeManager noticeManager) {
    // The update check starts for every build. The evaluation notice is added only when the build
    // is an evaluation and has an expiry date, and its date uses the default locale's long format.
    UpdateCheck.start(releaseInfo, noticeManager);
    if (!releaseInfo.isEvaluation() || releaseInfo.getExpiryDate() == null) {
      return;
    }
    noticeManager.addNotice(new Notice("evaluation-expiry", "Evaluation Version",
                                       "This evaluation version stops working on " +
                                       java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(releaseInfo.getExpiryDate()) + ".",
                                       NoticeLevel.INFO, (notice, actionId) -> Browser.open(releaseInfo.getDownloadUrl()), false) {
      @Override
      public List buildContent(@NotNull com.syntevo.common.gui.RichTextBuilder text) {
        text.appendText(getContent());
        return java.util.Collections.singletonList(new NoticeAction("download", "Download New Version"));
      }
    });
  }

  private static void logEnvironment(Log auditLog) {
    // Dump env
    SystemInfo.logProperties(auditLog, DumpLevel.DETAILED);
    auditLog.info("Environment variables:");
    SystemInfo.logEnvironment(auditLog, DumpLevel.DETAILED);
    SystemInfo.logClassPath(NorteRexApp.class.getClassLoader(), auditLog, DumpLevel.DETAILED);
  }
}
