/*
 * A daemon thread drains a WatchService that start registers on each directory of the tree, and it
 * debounces events. It blocks while nothing is pending, then polls with the quiet period as its
 * timeout, and only a poll that times out hands the collected relative paths to the listener. The
 * keys map is filled by start's walk and by the thread when directories appear, and it is guarded
 * by its own lock. close sets the volatile flag, closes the service and interrupts the thread,
 * which then ends through the caught exceptions. Steps are recorded as FileMonitorEvents.
 */
package com.syntevo.sc.filemonitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import norterex.Log;
import norterex.Logs;

/**
 * Watches a working tree (all its directories, found recursively) and the metadata that says what
 * is staged or checked out (.git: index, HEAD; .hg: dirstate, branch) with a {@link WatchService}.
 * Changes are collected until none came for the quiet period, then reported at once to the
 * listener. Object stores, caches and lock files are not watched.
 */
public final class FileMonitor implements AutoCloseable {
  private static final Log LOG = Logs.getLog("norterex.file-monitor");
  /** Directories not watched at all: the object stores and caches of the metadata folders. */
  private static final Set<String> SKIPPED_METADATA = Set.of("objects", "logs", "hooks", "info", "lfs", "modules", "worktrees",
                                                              "store", "cache", "strip-backup", "undo.backup", "wcache");

  /**
   * Absolute and normalized, because event paths are relativized against it and must share the
   * form of the registered directories.
   */
  private final Path root;
  private final long quietMillis;
  private final FileMonitorListener listener;
  private final WatchService watchService;
  /**
   * Maps each watch key to the directory it was registered for, since event contexts are names
   * relative to that directory; written by start and by the thread, so it is locked on itself.
   */
  private final Map<WatchKey, Path> keys = new HashMap<>();
  private final Thread thread;
  /**
   * Volatile so the monitor thread sees close without taking a lock.
   */
  private volatile boolean closed;

  private FileMonitor(@NotNull Path root, long quietMillis, @NotNull FileMonitorListener listener) throws IOException {
    this.root = root;
    this.quietMillis = quietMillis;
    this.listener = listener;
    this.watchService = FileSystems.getDefault().newWatchService();
    this.thread = new Thread(this::run, "File monitor " + root.getFileName());
    // Daemon, so a monitor left open does not keep the JVM alive; start runs it only after the
    // initial registration.
    this.thread.setDaemon(true);
  }

  /**
   * Starts watching root.
   *
   * @param quietMillis how long no change must come before the collected changes are reported
   * @throws IOException when the file system offers no watch service for root
   */
  @NotNull
  public static FileMonitor start(@NotNull File root, long quietMillis, @NotNull FileMonitorListener listener) throws IOException {
    final FileMonitor monitor = new FileMonitor(root.toPath().toAbsolutePath().normalize(), quietMillis, listener);
    // The whole tree is registered before the thread starts, so its first take already covers
    // every directory; an IOException from the walk leaves the thread unstarted.
    monitor.registerTree(monitor.root);
    FileMonitorEvent.record(FileMonitorEventType.STARTED, monitor.root + " (" + monitor.keys.size() + " directories)");
    monitor.thread.start();
    return monitor;
  }

  @NotNull
  public File getRoot() {
    return root.toFile();
  }

  /**
   * Stops watching; no listener call follows.
   */
  @Override
  public void close() {
    // A repeated call returns here and does not record STOPPED again.
    if (closed) {
      return;
    }
    closed = true;
    try {
      // Closing the service makes a blocked take or poll throw ClosedWatchServiceException, which
      // ends run.
      watchService.close();
    }
    catch (IOException e) {
      LOG.debug("closing the watch service of " + root + ": " + e.getMessage());
    }
    // The interrupt also wakes a thread blocked in take or poll, which then throws
    // InterruptedException.
    thread.interrupt();
    FileMonitorEvent.record(FileMonitorEventType.STOPPED, root.toString());
  }

  private void registerTree(@NotNull Path start) throws IOException {
    Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
      @Override
      public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        // The root itself is never skipped; a skipped directory loses its whole subtree, e.g.
        // .git/objects and everything below it.
        if (!dir.equals(start) && isSkipped(dir)) {
          return FileVisitResult.SKIP_SUBTREE;
        }
        register(dir);
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFileFailed(Path file, IOException exc) {
        // unreadable directories are left out
        return FileVisitResult.CONTINUE;
      }
    });
  }

  private void register(@NotNull Path dir) throws IOException {
    // Only create, delete and modify are requested; the watch service delivers OVERFLOW without
    // being asked.
    final WatchKey key = dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
                                      StandardWatchEventKinds.ENTRY_MODIFY);
    synchronized (keys) {
      keys.put(key, dir);
    }
  }

  /**
   * Directories below .git / .hg other than the refs are skipped.
   */
  private boolean isSkipped(@NotNull Path dir) {
    final Path relative = root.relativize(dir);
    // Example: ".git" has one name and is watched; ".git/objects" has two, starts with .git and
    // names a skipped folder; ".git/refs" and "src/objects" are watched.
    if (relative.getNameCount() < 2) {
      return false;
    }
    final String first = relative.getName(0).toString();
    if (!first.equals(".git") && !first.equals(".hg")) {
      return false;
    }
    return SKIPPED_METADATA.contains(relative.getName(1).toString());
  }

  /**
   * Lock and temporary files of git and hg come and go with every command.
   */
  private static boolean isNoise(@NotNull String relativePath) {
    if (!relativePath.startsWith(".git/") && !relativePath.startsWith(".hg/")) {
      return false;
    }
    // Example: ".git/index.lock" and ".hg/wlock" are noise, ".git/index" is kept, and "src/a.lock"
    // is kept because it lies outside the metadata folders.
    return relativePath.endsWith(".lock") || relativePath.endsWith("lock") || relativePath.contains("/tmp")
           || relativePath.endsWith("~") || relativePath.contains(".pending");
  }

  private void run() {
    // LinkedHashSet keeps first-seen order and drops duplicates, so a file modified ten times in
    // one burst is reported once.
    final Set<String> pending = new LinkedHashSet<>();
    // Set once events were lost; the next report is then an empty set, which means everything may
    // have changed.
    boolean overflow = false;
    try {
      while (!closed) {
        // Each event restarts the quiet period. With quietMillis 300, events at 0, 200 and 400 ms
        // are reported together at about 700 ms.
        final WatchKey key = pending.isEmpty() && !overflow
                             ? watchService.take()
                             : watchService.poll(quietMillis, TimeUnit.MILLISECONDS);
        if (key == null) {
          // quiet for long enough: report what came
          final Set<String> changed = overflow ? Set.of() : Set.copyOf(pending);
          pending.clear();
          overflow = false;
          FileMonitorEvent.record(FileMonitorEventType.NOTIFIED, changed.isEmpty() ? "everything" : changed.size() + " paths");
          notifyListener(changed);
          continue;
        }
        final Path dir;
        synchronized (keys) {
          // A key with no directory in the map cannot be resolved, so its events are counted as
          // lost, like an overflow.
          dir = keys.get(key);
        }
        for (WatchEvent<?> event : key.pollEvents()) {
          if (event.kind() == StandardWatchEventKinds.OVERFLOW || dir == null) {
            FileMonitorEvent.record(FileMonitorEventType.OVERFLOW, root.toString());
            overflow = true;
            continue;
          }
          final Path path = dir.resolve((Path) event.context());
          // The context is resolved against its directory, then made relative to root with '/'
          // separators, giving e.g. "src/Main.java" on every platform.
          final String relative = root.relativize(path).toString().replace(File.separatorChar, '/');
          if (isNoise(relative)) {
            continue;
          }
          if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
            FileMonitorEvent.record(FileMonitorEventType.CREATED, relative);
            // A new directory has to be registered itself, with its subtree, because a watch
            // covers one directory level; NOFOLLOW_LINKS keeps a symlink to a directory from being
            // walked.
            if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) && !isSkipped(path)) {
              try {
                registerTree(path);
              }
              catch (IOException e) {
                LOG.debug("cannot watch " + path + ": " + e.getMessage());
              }
            }
          }
          else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
            FileMonitorEvent.record(FileMonitorEventType.DELETED, relative);
          }
          else {
            FileMonitorEvent.record(FileMonitorEventType.MODIFIED, relative);
          }
          // Created, deleted and modified paths go into the same set; the listener learns only
          // that the path changed.
          pending.add(relative);
        }
        // reset rearms the key; false means the directory is gone or the service is closed, so the
        // key is dropped from the map.
        if (!key.reset()) {
          synchronized (keys) {
            keys.remove(key);
          }
        }
      }
    }
    catch (InterruptedException | ClosedWatchServiceException e) {
      // closed
    }
    catch (RuntimeException e) {
      // Any other failure ends the thread; close can still be called afterwards.
      FileMonitorEvent.record(FileMonitorEventType.FAILED, e.toString());
      LOG.warn("File monitor of " + root + " stopped", e);
    }
  }

  private void notifyListener(@NotNull Set<String> changed) {
    // A report computed after close is dropped here.
    if (closed) {
      return;
    }
    try {
      listener.filesChanged(changed);
    }
    catch (RuntimeException e) {
      LOG.warn("File monitor listener failed", e);
    }
  }
}
