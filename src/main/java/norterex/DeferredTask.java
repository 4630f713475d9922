package norterex;

/**
 * Work that runs later, when what it waits for (e.g. a dialog) is done.
 */
public abstract class DeferredTask {
  /**
   * Holds the work; the class sets neither when nor on which thread it runs.
   */
  protected abstract void run();
}
