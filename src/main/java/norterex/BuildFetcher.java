/*
 * Downloads or copies every file listed in a build's control file into the build's target
 * directory on a background thread, then reports the outcome to UpdateManager. run() makes two
 * passes through fetchFiles. The first pass fills in missing files, and the second also rechecks
 * the SHA of files already present. Both passes share one set of failed entries. A missing file is
 * copied from the source directory when a copy there already has the expected SHA, and is
 * otherwise streamed from its URL by the static download method. Cancellation flows from cancel()
 * through the cancelled flag, which a FetcherCancelCheck polls between download chunks.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the files of a new build in the background.
 *
 * @see UpdateManager
 *
 */
class BuildFetcher implements Runnable {

  /**
   * Copies the stream of url into out in 64 KiB chunks and leaves out open for the caller to
   * close. With a filter context the stream comes from Connections.openStream with the application
   * name; without one a plain connection is opened. The cancel check is polled after each read, so
   * a cancel takes effect before the next chunk is written.
   */
  public static void download(@NotNull URL url, @NotNull OutputStream out, @NotNull NetworkSettings networkSettings, @NotNull AuthCredentials authCredentials,
                              @NotNull CancelCheck cancelCheck, @Nullable FilterContext filterContext)
      throws IOException, CancelledException {
    log.debug("Connecting to " + url);
    InputStream in;
    if (filterContext != null) {
      in = Connections.openStream(AppInfo.getName(), url, networkSettings, authCredentials, filterContext);
    } else {
      in = Connections.openConnection(url, networkSettings, authCredentials).getInputStream();
    }
    try {
      final byte[] buf = new byte[65536];
      for (int read = in.read(buf); read > 0; read = in.read(buf)) {
        if (cancelCheck.isCancelled()) {
          throw new CancelledException();
        }
        out.write(buf, 0, read);
      }
    } finally {
      // out is flushed first and in is closed in the inner finally, so the input stream is closed
      // even when flushing throws.
      try {
        out.flush();
      } finally {
        in.close();
      }
    }
  }

  private final File targetDir;
  private final File sourceDir;
  private final ControlFile controlFile;
  private final UpdateManager manager;
  private final UpdateListener listener;
  private final NetworkSettings settings;
  private final AuthCredentials credentials;

  /**
   * Guarded by this object's monitor: cancel() writes it and FetcherCancelCheck reads it under the
   * same lock.
   */
  boolean cancelled;

  private static final Log log = Logs.getLog("q.application.update");

  public BuildFetcher(@NotNull File targetDir, @NotNull File sourceDir, @NotNull ControlFile controlFile, @NotNull UpdateManager manager,
                      @NotNull UpdateListener listener, @NotNull NetworkSettings settings, @NotNull AuthCredentials credentials) {
    this.targetDir = targetDir;
    this.sourceDir = sourceDir;
    this.controlFile = controlFile;
    this.manager = manager;
    this.listener = listener;
    this.settings = settings;
    this.credentials = credentials;
  }

  @Override
  public void run() {
    try {
      // The set is shared by both passes and never cleared, so an entry that failed in either pass
      // keeps the update from being applied in this run.
      final Set<ControlEntry> failedEntries = new HashSet<ControlEntry>();
      if (fetchFiles(failedEntries, false)) {
        if (fetchFiles(failedEntries, true)) {
          if (failedEntries.size() > 0) {
            log.warn("Following files couldn't be fetched or have bad SHA: " + failedEntries);
            // Don't clean up: files fetched so far are kept, the failing ones are fetched again next time.
            return;
          }
          manager.applyUpdate(controlFile, listener);
          return;
        }
      }
      // Reached when either pass returned false after a connection-level error; the partly fetched
      // build and the fetch file are removed.
      manager.discardBuild(targetDir);
    } catch (IOException err) {
      // Other I/O errors, such as an entry path leaving the target directory, are only logged, and
      // the build directory and fetch file are kept.
      log.error(err.getMessage(), err);
    } catch (CancelledException err) {
      log.warn("Fetching for '" + targetDir.getAbsolutePath() + " cancelled.");
      manager.discardBuild(targetDir);
    }
  }

  public File getTargetDir() {
    return targetDir;
  }

  public void cancel() {
    synchronized (this) {
      cancelled = true;
    }
  }

  private boolean fetchFiles(Set<ControlEntry> failedEntries, boolean checkFileSha) throws IOException, CancelledException {
    files_loop:
    for (ControlEntry entry : controlFile.getEntries()) {
      final File file = resolveEntryFile(targetDir, entry.getPath());
      // With checkFileSha false only missing files are handled; the second pass also refetches
      // files whose SHA differs from the control entry.
      if (!file.exists() || checkFileSha && !Compare.areEqual(InstallPaths.computeSha(file), entry.getSha())) {
        final File fileParentDir = file.getParentFile();
        if (!fileParentDir.isDirectory()) {
          FileUtils.mkdirs(fileParentDir);
        }

        final File sourceFile = resolveEntryFile(sourceDir, entry.getPath());
        // A matching file in the source directory is copied instead of downloaded, which avoids
        // the network for unchanged files.
        if (sourceFile.exists() && Compare.areEqual(InstallPaths.computeSha(sourceFile), entry.getSha())) {
          log.info("Copying " + sourceFile + " to " + file);
          FileUtils.copy(sourceFile, file);
          continue files_loop;
        }

        final URL url = entry.getUrl();
        try {
          log.info("Reading " + file + " from " + url);
          final FileOutputStream out = new FileOutputStream(file);
          try {
            download(url, out, settings, credentials, new FetcherCancelCheck(this), null);
          } finally {
            out.close();
          }
          // Downloaded content is verified afterwards, and a mismatch deletes the file so the next
          // pass or a later resume fetches it again.
          if (!Compare.areEqual(InstallPaths.computeSha(file), entry.getSha())) {
            log.warn("File " + file + " read from URL '" + entry.getUrl() +
                  "' does not match expected SHA; going to try again another time.");
            failedEntries.add(entry);
            FileUtils.delete(file);
          }
        } catch (IOException err) {
          log.warn("I/O-error encountered reading file " + file + " from URL '" + entry.getUrl() +
                "'; going to try again another time: " + err.getMessage());
          // These errors mean the URL or host can't be used at all, so the whole fetch stops
          // instead of trying each remaining entry.
          if (err instanceof MalformedURLException ||
              err instanceof SocketException ||
              err instanceof UnknownHostException) {
            log.warn("Aborting the fetch.");
            return false;
          }
          failedEntries.add(entry);
          FileUtils.delete(file);
        }
      }
    }
    return true;
  }

  /**
   * Rejects entry paths that leave baseDir after canonicalisation, e.g. '../x'. The separator is
   * appended so that base '/u/12' does not accept '/u/123/f' through a plain prefix match.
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
}
