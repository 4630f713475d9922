package norterex;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Exclusive locks on files (FileChannel.tryLock), held until the process ends. The operating
 * system releases them when the process dies, so a crash leaves no stale lock.
 */
final class LockFiles {

  private static final Log LOG = Logs.getLog("norterex.lock");

  // file -> lock held by this process; kept referenced so the lock stays for the process lifetime
  private static final Map<File, FileLock> locks = new HashMap<>();

  private LockFiles() {
  }

  /**
   * Creates the file (and its directory) when missing and locks it without waiting.
   *
   * @param writeOwner whether to write "pid@host" of this process into the file once locked, to
   *                   tell a user which process holds it
   * @return true if this process holds the lock now (also when it held it before)
   */
  static synchronized boolean tryLock(@NotNull File file, boolean writeOwner) {
    // Absolute, not canonical: two different paths to the same file get separate keys.
    final File key = file.getAbsoluteFile();
    // The lock is per process, so asking again after success only confirms it.
    if (locks.containsKey(key)) {
      return true;
    }
    final File dir = key.getParentFile();
    // A parent that cannot be created means the lock cannot be taken.
    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
      LOG.warn("Cannot create directory " + dir);
      return false;
    }

    FileChannel channel = null;
    try {
      channel = FileChannel.open(key.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
      final FileLock lock;
      try {
        // Returns null while another process holds the lock; the channel must then be closed, or
        // it would leak.
        lock = channel.tryLock();
      }
      catch (OverlappingFileLockException e) {
        // another channel of this process holds it
        channel.close();
        return false;
      }
      if (lock == null) {
        channel.close();
        return false;
      }
      // Stored before writing the owner, so if writing fails the lock is still reported held and
      // its channel stays open.
      locks.put(key, lock);
      if (writeOwner) {
        // Truncating first keeps a longer owner text from an earlier process from leaving a tail
        // behind.
        channel.truncate(0);
        channel.write(ByteBuffer.wrap((ProcessHandle.current().pid() + "@" + hostName() + "\n").getBytes(StandardCharsets.UTF_8)));
        // Flushes the content only, not the file metadata.
        channel.force(false);
      }
      return true;
    }
    catch (IOException e) {
      LOG.warn("Cannot lock " + key + ": " + e.getMessage());
      if (channel != null && !locks.containsKey(key)) {
        try {
          channel.close();
        }
        catch (IOException ignored) {
          // nothing more to do
        }
      }
      // True only when the lock was stored before the failure.
      return locks.containsKey(key);
    }
  }

  @NotNull
  private static String hostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (IOException e) {
      // If the host name cannot be resolved, "localhost" is written instead.
      return "localhost";
    }
  }
}
