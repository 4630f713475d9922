/*
 * start reads the server URL and submits check to a single daemon thread. check downloads the
 * control file and compares its build and major version with the installation. If a newer build is
 * found, it posts a notice with an install action. Clicking the action queues install on the same
 * thread, which schedules the update and has the manager fetch it. The manager then reports
 * through the listener methods, and each of them posts a notice. The check and the manager share
 * the thread, the network settings and the options.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.syntevo.common.gui.RichTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The update check at start: reads the control file of the update server (setting updateCheck.url,
 * empty for none) and offers a newer build of the same major version in a notice. Installing it
 * fetches the build in the background (UpdateManager) and tells the outcome in further notices.
 */
final class UpdateCheck implements UpdateListener {
  private static final Log log = Logs.getLog("q.application.update");

  private final Installation installation;
  private final NoticeManager notices;
  private final ExecutorService queue;
  private final NetworkSettings settings = new NetworkSettings();
  private final ControlFileOptions options;
  private final UpdateManager manager;

  private UpdateCheck(@NotNull Installation installation, @NotNull NoticeManager notices, @NotNull URL baseUrl) {
    this.installation = installation;
    this.notices = notices;
    // A single thread runs the check and later installs one after another. Because it is a daemon
    // thread, the program can exit while one of them is running.
    this.queue = Executors.newSingleThreadExecutor(runnable -> {
      final Thread thread = new Thread(runnable, "update");
      thread.setDaemon(true);
      return thread;
    });
    this.options = new ControlFileOptions(baseUrl);
    this.manager = new UpdateManager(installation, settings, queue::execute, options);
  }

  /**
   * @return the running check, or null when no update server is set
   */
  @Nullable
  static Future<?> start(@NotNull Installation installation, @NotNull NoticeManager notices) {
    // An empty setting turns the check off; otherwise the default points at a local server.
    final String url = GlobalSettings.getString("updateCheck.url", "http://127.0.0.1:8123/");
    if (url.isEmpty()) {
      return null;
    }
    try {
      final UpdateCheck check = new UpdateCheck(installation, notices, new URL(url.endsWith("/") ? url : url + "/"));
      return check.queue.submit(check::check);
    }
    catch (IOException e) {
      log.warn("No update check: " + e.getMessage());
      return null;
    }
  }

  private void check() {
    try {
      final URL url = new URL(options.getBaseUrl(), "control");
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      BuildFetcher.download(url, out, settings, AuthCredentials.NONE, CancelCheck.NONE, null);
      final ControlFile controlFile = ControlFile.read(new ByteArrayInputStream(out.toByteArray()), options);
      // Only a strictly higher build of the same major version is offered. For an installed build
      // 120, build 121 is offered, while build 120, or any build of another major version, is only
      // logged.
      if (controlFile.getBuild() <= installation.getBuild() ||
          !Compare.areEqual(controlFile.getMajorVersion(), installation.getMajorVersion())) {
        log.info("No newer build of " + installation.getMajorVersion() + " than " + installation.getBuild() + ".");
        return;
      }
      final ScheduledUpdate update = new ScheduledUpdate(url, controlFile.getBuild(), 0);
      // The notice id carries the build number. The callback ignores the action id and moves
      // install onto the update thread instead of running it where the click is handled.
      notices.addNotice(new Notice("update-" + update.getBuild(), "Update Available",
                                   AppInfo.getName() + " " + controlFile.getVersion() + " (build " + update.getBuild() + ") is available.",
                                   NoticeLevel.INFO, (notice, actionId) -> queue.execute(() -> install(update)), false) {
        @NotNull
        @Override
        public List<NoticeAction> buildContent(@NotNull RichTextBuilder builder) {
          super.buildContent(builder);
          return Collections.singletonList(new NoticeAction("install", "Install Update"));
        }
      });
    }
    catch (IOException | CancelledException e) {
      // Download, parse and cancellation failures only log a warning; the user gets no notice.
      log.warn("Update check failed: " + e.getMessage());
    }
  }

  private void install(@NotNull ScheduledUpdate update) {
    if (manager.scheduleUpdate(update)) {
      // Fetching starts only when the manager accepts the update. Passing this makes the fetch
      // report through the listener methods below.
      manager.fetchUpdate(true, AuthCredentials.NONE, this, null);
    }
  }

  @Override
  public void onFetchStarted(@NotNull String version, int build) {
    notices.addNotice(new Notice("update-fetch-" + build, "Downloading Update",
                                 "Downloading " + AppInfo.getName() + " " + version + " (build " + build + ")...",
                                 NoticeLevel.INFO, null, false) {
    });
  }

  @Override
  public void onUpgraded(@NotNull String version, int newBuild) {
    // The message names the folder named by the build number inside the update directory for the
    // data directory, variant and major version. For example, build 121 lands in ".../121".
    notices.addNotice(new Notice("update-done-" + newBuild, "Update Installed",
                                 AppInfo.getName() + " " + version + " (build " + newBuild + ") has been downloaded to " +
                                 new java.io.File(InstallPaths.getUpdateDirectory(AppInfo.getDataDirectory(), AppInfo.getVariant(),
                                                                                  installation.getMajorVersion()), String.valueOf(newBuild)) +
                                 " and named in its upgrade file.", NoticeLevel.INFO, null, false) {
    });
  }

  @Override
  public void onFailure(@NotNull UpdateResult err, @NotNull String message, @NotNull String howToContinue) {
    // The id includes err's string form, so different failure results get separate notices.
    notices.addNotice(new Notice("update-failed-" + err, "Update Failed", message + " " + howToContinue, NoticeLevel.WARNING, null, false) {
    });
  }
}
