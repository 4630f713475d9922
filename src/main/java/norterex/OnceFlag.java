package norterex;

/**
 * A flag that lets one caller through until it is reopened.
 */
public final class OnceFlag {
  private boolean open = true;

  /**
   * Synchronized so a close on one thread is seen by isOpen on others.
   */
  public synchronized boolean isOpen() {
    return open;
  }

  public synchronized void close() {
    open = false;
  }

  public synchronized void reopen() {
    open = true;
  }
}
