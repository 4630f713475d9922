package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a directory for one piece of work: a second holder waits until the first closes its lock.
 */
final class DirectoryLock {
  private static final Set<SelectionKey> HELD = new HashSet<>();

  private final SelectionKey key;

  private DirectoryLock(@NotNull SelectionKey key) {
    this.key = key;
  }

  @NotNull
  static DirectoryLock acquire(@NotNull SelectionKey key) {
    synchronized (HELD) {
      // add fails while another holder has the key. It loops because notifyAll wakes every waiter,
      // whatever key it wants.
      while (!HELD.add(key)) {
        try {
          HELD.wait();
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new RebaseException("Interrupted while waiting for " + key + ".");
        }
      }
    }
    return new DirectoryLock(key);
  }

  void close() {
    synchronized (HELD) {
      HELD.remove(key);
      // notifyAll, because waiters may be waiting for different keys.
      HELD.notifyAll();
    }
  }
}
