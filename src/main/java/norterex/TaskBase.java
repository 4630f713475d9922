package norterex;

/**
 * A piece of work run once, e.g. on a worker thread. A dialog opened with one runs it for its Help
 * button and tells it the result it closed with (1 for OK, 0 otherwise) through {@link #finish(int)}.
 */
public abstract class TaskBase implements Runnable {
  protected abstract void execute();

  @Override
  public final void run() {
    execute();
  }

  /**
   * Does nothing by default; override to act on the dialog's result.
   */
  public void finish(int result) {
  }
}
