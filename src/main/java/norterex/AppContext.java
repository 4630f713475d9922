/*
 * Builds and holds the application's long-lived services. The constructor stores the platform
 * objects it is given and creates the rest, and the getters hand out those same instances, except
 * getServices, which wraps this object anew on each call. Jobs go to one cached pool of daemon
 * worker threads, which callers reach either as an ExecutorService or as a JobScheduler. shutdown
 * is the single teardown path: a synchronized flag lets only the first call save the data store,
 * close the optional command-server socket and stop the workers.
 */
package norterex;

import com.syntevo.sc.filemonitor.FileSystemSourceFactory;
import norterex.standin.PlainSecretStore;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppContext implements Application {

  private static final Log LOG = Logs.getLog("norterex.system");

  private final AppLocations locations;
  private final LicenseStore licenseStore;
  private final UrlSource urlSource;
  private final DataStore dataStore;
  private final NoticeManager noticeManager;
  private final ServerSocket serverSocket;
  private final UiTaskQueue taskQueue;
  private final FileSystemSourceFactory fileSystemSourceFactory;
  private final Display display;

  /**
   * A cached pool reuses idle threads and creates a new thread whenever none is free, with no
   * upper bound on the count.
   */
  private final ExecutorService executor;
  private final Core core;
  private final StatisticsProvider statisticsProvider = new StatisticsProvider();
  private final HostingProviders hostingProviders;
  private final ErrorReporter errorReporter = new ErrorReporter();
  private final WindowManager windowManager = new WindowManager();
  private final GuiServices gui = new GuiServices();
  private final RepositoryOpener repositoryOpener;
  private final ProjectWindows projectWindows;
  private final CommandContext commandContext;
  private final TrayIcon trayIcon;
  private final SettingsStore settingsStore;
  private final EditorSettings editorSettings = new EditorSettings();
  private final PreferencesStore preferencesStore = new PreferencesStore();
  private final UiResources uiResources;
  private final PreferenceListeners preferenceListeners = new PreferenceListeners();
  private final FocusManager focusManager = new FocusManager();
  private final CommitInfoService commitInfoService = new CommitInfoService();
  private final GravatarCache gravatarCache;
  /**
   * This runs with this before the constructor body does, so at that moment every field assigned
   * in the body is still null.
   */
  private final PreferencesLauncher preferencesLauncher = new PreferencesCommand(this);

  /**
   * Guarded by this object's monitor in shutdown; once true it stays true.
   */
  private boolean shutDown;

  /**
   * @param serverSocket the command server's socket, or null when there is none; closed on shutdown
   */
  public AppContext(@NotNull AppLocations locations, @NotNull LicenseStore licenseStore, @NotNull UrlSource urlSource,
                    @NotNull DataStore dataStore, @NotNull NoticeManager noticeManager, @Nullable ServerSocket serverSocket,
                    @NotNull UiTaskQueue taskQueue, @NotNull FileSystemSourceFactory fileSystemSourceFactory,
                    @NotNull Display display) {
    this.locations = locations;
    this.licenseStore = licenseStore;
    this.urlSource = urlSource;
    this.dataStore = dataStore;
    this.noticeManager = noticeManager;
    this.serverSocket = serverSocket;
    this.taskQueue = taskQueue;
    this.fileSystemSourceFactory = fileSystemSourceFactory;
    this.display = display;

    // WorkerThreadFactory names the threads, so the first one is worker-1.
    this.executor = Executors.newCachedThreadPool(new WorkerThreadFactory());
    this.core = new Core(locations.getSettingsRoot());
    // Hosting account secrets are kept in the file passwords under the settings root.
    this.hostingProviders = new HostingProviders(new HostingAccounts(dataStore, new PlainSecretStore(new File(locations.getSettingsRoot(), "passwords"))));
    // The Git settings are read once here, only to obtain the Git executable handed to
    // RepositoryOpener.
    this.repositoryOpener = new RepositoryOpener(loadGitSettings(locations.getSettingsRoot()).getCore().getGitExecutable());
    // ProjectWindows receives this while the constructor is still running, so trayIcon,
    // uiResources, settingsStore and gravatarCache are still null at that point. It must also come
    // before TrayIcon, which takes it.
    this.projectWindows = new ProjectWindows(this);
    // windowManager is already set here because field initializers run before the constructor
    // body.
    this.commandContext = new CommandContext(taskQueue, windowManager);
    this.trayIcon = new TrayIcon(display, windowManager, projectWindows);
    this.uiResources = new UiResources(new Preferences(new Theme()));
    // Window settings are kept in window-settings.properties under the settings root.
    this.settingsStore = new SettingsStore(new java.io.File(locations.getSettingsRoot(), "window-settings.properties"));
    this.gravatarCache = new GravatarCache(new NetworkSettings(), com.syntevo.common.gui.Gui.clientInfo(), display);
  }

  /**
   * The authors' images (setting avatar.url names the server).
   */
  @NotNull
  public GravatarCache getGravatarCache() {
    return gravatarCache;
  }

  /**
   * Returns a new Services wrapper on every call, so two calls never give the same instance.
   */
  @NotNull
  @Override
  public Services getServices() {
    return new Services(this);
  }

  /**
   * Each job goes straight to the pool's execute and runs on a daemon worker. After shutdown,
   * execute throws RejectedExecutionException.
   */
  @NotNull
  @Override
  public JobScheduler getJobScheduler() {
    return executor::execute;
  }

  /**
   * Opens the preferences dialog, one at a time.
   */
  @NotNull
  public PreferencesLauncher getPreferencesLauncher() {
    return preferencesLauncher;
  }

  @NotNull
  public PreferencesStore getPreferencesStore() {
    return preferencesStore;
  }

  @NotNull
  public EditorSettings getEditorSettings() {
    return editorSettings;
  }

  @NotNull
  public UiResources getUiResources() {
    return uiResources;
  }

  @NotNull
  public PreferenceListeners getPreferenceListeners() {
    return preferenceListeners;
  }

  @NotNull
  public FocusManager getFocusManager() {
    return focusManager;
  }

  @NotNull
  public CommitInfoService getCommitInfoService() {
    return commitInfoService;
  }

  @NotNull
  public Core getCore() {
    return core;
  }

  /**
   * The repositories shown and their shared history data (log windows).
   */
  @NotNull
  public RepositoryRegistry getRepositoryRegistry() {
    // This is looked up through the core's synchronizer on every call rather than stored, so it
    // returns whatever registry the synchronizer holds at that time.
    return core.getSynchronizer().getRepositoryRegistry();
  }

  /**
   * Window settings with change listeners (toolbars, accelerators).
   */
  @NotNull
  public SettingsStore getSettingsStore() {
    return settingsStore;
  }

  @NotNull
  public GuiServices getGui() {
    return gui;
  }

  /**
   * The hosting providers and their accounts, whose repositories the clone dialog lists.
   */
  @NotNull
  public HostingProviders getHostingProviders() {
    return hostingProviders;
  }

  @NotNull
  public StatisticsProvider getStatisticsProvider() {
    return statisticsProvider;
  }

  @NotNull
  public ErrorReporter getErrorReporter() {
    return errorReporter;
  }

  @NotNull
  public ProjectWindows getProjectWindows() {
    return projectWindows;
  }

  @NotNull
  public WindowManager getWindowManager() {
    return windowManager;
  }

  @NotNull
  public CommandContext getCommandContext() {
    return commandContext;
  }

  @NotNull
  public RepositoryOpener getRepositoryOpener() {
    return repositoryOpener;
  }

  /**
   * Background threads (daemons) for work off the GUI thread, e.g. the command server.
   */
  @NotNull
  public ExecutorService getExecutor() {
    return executor;
  }

  @NotNull
  public TrayIcon getTrayIcon() {
    return trayIcon;
  }

  @NotNull
  public AppLocations getLocations() {
    return locations;
  }

  @NotNull
  public LicenseStore getLicenseStore() {
    return licenseStore;
  }

  @NotNull
  public UrlSource getUrlSource() {
    return urlSource;
  }

  @NotNull
  public DataStore getDataStore() {
    return dataStore;
  }

  @NotNull
  public NoticeManager getNoticeManager() {
    return noticeManager;
  }

  @NotNull
  public UiTaskQueue getTaskQueue() {
    return taskQueue;
  }

  @NotNull
  public FileSystemSourceFactory getFileSystemSourceFactory() {
    return fileSystemSourceFactory;
  }

  @NotNull
  public Display getDisplay() {
    return display;
  }

  /**
   * Called once when the program ends (ShutdownHook): saves the data store, stops the command
   * server and the background threads. Later calls do nothing.
   */
  public void shutdown() {
    // Only the flag check and set are locked. The teardown runs outside the lock, so a second
    // caller returns at once instead of waiting for the first to finish.
    synchronized (this) {
      if (shutDown) {
        return;
      }
      shutDown = true;
    }
    // Saving comes first, so the data are written before any worker thread is interrupted.
    dataStore.save();
    if (serverSocket != null) {
      try {
        // A close failure is only logged; the remaining steps still run.
        serverSocket.close();
      }
      catch (IOException e) {
        LOG.warn("Closing the command server failed: " + e.getMessage());
      }
    }
    // shutdownNow interrupts running workers and drops queued jobs without running them.
    executor.shutdownNow();
    LOG.info("Shut down");
  }

  /**
   * An unreadable settings.xml gives the default Git settings, with a warning.
   */
  @NotNull
  private static GitSettings loadGitSettings(@NotNull File settingsRoot) {
    // DataStore.SETTINGS_FILE, resolved inside the settings root, names the file to parse.
    final File file = new File(settingsRoot, DataStore.SETTINGS_FILE);
    try {
      return GitSettings.load(file);
    }
    catch (IOException e) {
      LOG.warn("Cannot read the Git settings from " + file + ": " + e.getMessage());
      return GitSettings.createDefault();
    }
  }

  /**
   * Makes every pool thread a daemon, so no worker keeps the JVM alive.
   */
  private static final class WorkerThreadFactory implements ThreadFactory {
    /**
     * This counter is atomic because the pool may create threads from several submitting threads
     * at once; incrementAndGet makes the first name worker-1.
     */
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(@NotNull Runnable runnable) {
      final Thread thread = new Thread(runnable, "worker-" + count.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    }
  }
}
